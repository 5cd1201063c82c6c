/*
 * Drives the idiom quiz screen end to end under Robolectric, on top of AppHarness's server, login,
 * start, pass and text helpers. openGame logs in and opens the town web page, whose doAction 20
 * call leads to IdiomGameActivity. answer then reads the blank row through blankRow and picks a
 * choice by checking it against a local idiom list. After each tap, pass lets the main clock and
 * the server replies run before the dialogs, toasts, started activities and server log lines are
 * asserted; popup polls the clock for the HomeAdDialog that some answers bring.
 */
package com.miberen.bbdb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miberen.bbdb.activity.IdiomGameActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.dialog.HomeAdDialog;
import com.miberen.bbdb.dialog.IdiomExtraRewardDialog;
import com.miberen.bbdb.dialog.IdiomRewardDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdiomGameTest extends AppHarness {

    /** A page's doAction 20 opens the game; a right answer pays, its video doubles it. */
    @Test
    public void rightAnswerFromTownPageIsPaidAndDoubled() throws Exception {
        IdiomGameActivity game = openGame();
        assertEquals("累计答对：0题", text(game, R.id.current_num_tv));
        assertEquals("今日剩余答题次数：50次", text(game, R.id.today_num_tv));
        assertEquals("再答对5题领取奖励", text(game, R.id.reward_rtv));
        assertEquals("画?添足", blankRow(game));
        // Four choices are offered for the single blank; answer relies on exactly one of them
        // completing a listed idiom.
        assertEquals(4, ((RecyclerView) game.findViewById(R.id.answer_rv)).getAdapter().getItemCount());
        assertTrue(((ViewGroup) game.findViewById(R.id.banner_container)).getChildCount() > 0);

        Dialog d = answer(game, true);
        assertTrue(d instanceof IdiomRewardDialog && d.isShowing());
        assertEquals("回答正确", text(d, R.id.result_tv));
        assertEquals("画蛇添足", text(d, R.id.idiom_title_tv));
        // right_iv moves the dialog's idiom card forward, so the title switches from the answered
        // idiom to the next one.
        d.findViewById(R.id.right_iv).performClick();
        assertEquals("杯弓蛇影", text(d, R.id.idiom_title_tv));
        // The gold is read before the video, so that after it the expected text is twice this
        // number, for example 15 becoming 30.
        int gold = Integer.parseInt(text(d, R.id.gold_tv));
        d.findViewById(R.id.open_advideo_rtv).performClick();
        pass(5300); // the video plays 5 s
        // uid 10001 is the logged-in user; the town link checked in wrongAnswersAndTheGamePopup
        // carries the same number in its b parameter.
        assertTrue(server.log().contains("POST reward.example/index.php/bu/reward_double uid=10001"));
        assertEquals(String.valueOf(gold * 2), text(d, R.id.gold_tv)); // the server took the answer's logid
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("累计答对：1题", text(game, R.id.current_num_tv));
        assertEquals("今日剩余答题次数：49次", text(game, R.id.today_num_tv));
        assertEquals("再答对4题领取奖励", text(game, R.id.reward_rtv));
        assertEquals("杯弓?影", blankRow(game)); // the next question
    }

    /** A wrong answer: no gold, no video, "next" after the countdown; every third answer brings the game pop-up. */
    @Test
    public void wrongAnswersAndTheGamePopup() throws Exception {
        IdiomGameActivity game = openGame();
        for (int i = 0; i < 3; i++) {
            Dialog d = answer(game, false);
            assertEquals("回答错误", text(d, R.id.result_tv));
            assertFalse(d.findViewById(R.id.open_advideo_rtv).isShown() || d.findViewById(R.id.gold_tv).isShown());
            // While the countdown runs, continue_rtv ignores taps, so the dialog must still be
            // showing; after 3000 ms its label turns to 下一关 and a tap closes it.
            d.findViewById(R.id.continue_rtv).performClick(); // still counting down
            assertTrue(d.isShowing());
            pass(3000);
            assertEquals("下一关", text(d, R.id.continue_rtv));
            d.findViewById(R.id.continue_rtv).performClick();
            assertFalse(d.isShowing());
            pass(200);
            Dialog ad = null; // the interstitial ad that follows a wrong answer
            // Only a dialog whose class is exactly Dialog, not a subclass such as
            // IdiomRewardDialog, counts as the ad; the last one still showing wins, and if none is
            // found ad stays null and cancel fails the test.
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                ad = x.getClass() == Dialog.class && x.isShowing() ? x : ad;
            }
            ad.cancel();
        }
        assertEquals("累计答对：0题", text(game, R.id.current_num_tv));
        // The loop ran three wrong answers, so the game pop-up is due; its post_iv opens the town
        // page with the user's common parameter.
        tapButton(popup().findViewById(R.id.post_iv));
        Intent town = shadowOf(game).getNextStartedActivity();
        assertTrue(town.getStringExtra("url").startsWith("http://api.example/index.php/Task/town?b=10001_"));
    }

    /** The rules; after five right answers the first milestone is claimed once, with its video. */
    @Test
    public void rulesAndMilestoneReward() throws Exception {
        IdiomGameActivity game = openGame();
        game.findViewById(R.id.tips_iv).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tips_tv).startsWith("1. 每天可答题50次"));
        for (int i = 0; i < 5; i++) {
            answer(game, true).findViewById(R.id.open_advideo_rtv).performClick();
            pass(5300);
            // The third right answer brings the pop-up, which is closed so that the last two
            // answers can still be tapped.
            if (i == 2) {
                tapButton(popup().findViewById(R.id.close_iv));
            }
        }
        assertEquals("领取奖励", text(game, R.id.reward_rtv));
        game.findViewById(R.id.reward_rtv).performClick();
        pass(300);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof IdiomExtraRewardDialog);
        assertEquals("当前累计答对题目数：5题", text(d, R.id.ques_num_tv));
        RecyclerView rows = d.findViewById(R.id.reward_rv);
        assertEquals("已完成", text(rows.getChildAt(0), R.id.item_num_tv));
        assertEquals("+100", text(rows.getChildAt(0), R.id.item_gold_tv));
        // Only the first row has reached its count (5 answers against a 5-answer milestone), so
        // tapping the second row must start nothing.
        rows.getChildAt(1).findViewById(R.id.item_receive_rtv).performClick(); // not reached yet: nothing
        // While offline, the claim tap must leave no toast and keep all four rows; shownToastCount
        // at zero also shows that no earlier step raised a toast.
        server.setOffline(true); // a claim the server does not confirm: no video, no toast, the row stays
        rows.getChildAt(0).findViewById(R.id.item_receive_rtv).performClick();
        pass(5300);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(4, rows.getAdapter().getItemCount());
        server.setOffline(false);
        rows.getChildAt(0).findViewById(R.id.item_receive_rtv).performClick();
        pass(5300);
        assertTrue(server.log().contains("POST api.example/index.php/bu/get_reward uid=10001"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("100金币领取成功", ShadowToast.getTextOfLatestToast());
        // A confirmed claim removes the claimed row (4 to 3), and the new first row counts the
        // next five answers from zero.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("再答对5题", text(rows.getChildAt(0), R.id.item_num_tv));
        pass(600);
        tapButton(d.findViewById(R.id.exit_rtv));
        pass(300);
        // Back on the game screen, the button again counts toward the next milestone instead of
        // offering a claim.
        assertEquals("再答对5题领取奖励", text(game, R.id.reward_rtv));
    }

    /** A result dialog made for a wrong answer and then given a right one (initData) shows the gold again, and hides it for a wrong one. */
    @Test
    public void resultDialogShowsTheGoldOfALaterRightAnswer() {
        // The dialog is built directly on a bare Activity, without the game, so that initData can
        // be called on it in isolation.
        IdiomRewardDialog result = new IdiomRewardDialog(Robolectric.setupActivity(Activity.class), 1, 0, 0, "", "", "", "", "画蛇添足", "杯弓蛇影");
        Dialog d = result.createDialog();
        d.show();
        // After the second initData call the gold text, its add label and intro all show; the
        // third call, with zero gold, hides all three.
        result.initData(2, 15, 1);
        assertEquals("15", text(d, R.id.gold_tv));
        assertTrue(d.findViewById(R.id.gold_tv).isShown() && d.findViewById(R.id.add_tv).isShown() && d.findViewById(R.id.intro_tv).isShown());
        result.initData(3, 0, 0);
        assertFalse(d.findViewById(R.id.gold_tv).isShown() || d.findViewById(R.id.add_tv).isShown() || d.findViewById(R.id.intro_tv).isShown());
    }

    /** Lets the clock run until the game pop-up (its image loaded) shows. */
    private Dialog popup() {
        // The deadline is 15 s of real time (15,000,000,000 ns); each round advances the app's
        // clock by 100 ms, so a pop-up that waits on an image load gets many rounds to appear.
        for (long end = System.nanoTime() + 15000000000L; System.nanoTime() < end; pass(100)) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof HomeAdDialog && d.isShowing()) {
                    return d;
                }
            }
        }
        throw new AssertionError("no game pop-up");
    }

    private IdiomGameActivity openGame() throws Exception {
        // The login must come first: the town page link and the submitted answers both carry the
        // logged-in uid.
        login();
        WebActivity web = start(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("url", "http://api.example/index.php/Task/town"));
        js(web, "doAction", 20, "");
        settle();
        // Robolectric records a started activity instead of launching it, so the intent is read
        // back, checked for the game class and its town flag, then started by hand.
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(IdiomGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("town", false));
        IdiomGameActivity game = start(IdiomGameActivity.class, next);
        pass(200);
        return game;
    }

    /** The grid row holding the blank, "?" for it: the idiom across. */
    private static String blankRow(IdiomGameActivity game) {
        // The grid holds 24 cells, six to a row; i / 6 * 6 is a row's first cell, so a blank at i
        // = 9 gives the row 6 to 11.
        RecyclerView words = game.findViewById(R.id.word_rv);
        String row = "";
        for (int i = 0; i < 24; i++) {
            TextView cell = (TextView) words.getLayoutManager().findViewByPosition(i);
            // A blank is a shown cell with empty text. Hidden cells add nothing, and the blank
            // becomes "?", so a four-character idiom gives, for example, 画?添足.
            if (cell.isShown() && cell.getText().length() == 0) {
                for (int j = i / 6 * 6; j < i / 6 * 6 + 6; j++) {
                    TextView c = (TextView) words.getLayoutManager().findViewByPosition(j);
                    row += !c.isShown() ? "" : j == i ? "?" : c.getText();
                }
            }
        }
        return row;
    }

    /** Taps a right (or wrong) choice, knowing the idioms the server stand-in asks from; returns the dialog then shown. */
    private Dialog answer(IdiomGameActivity game, boolean right) throws Exception {
        // The list is read again on each call, as UTF-8, so no parsed copy is kept between
        // answers.
        String idioms = new String(Files.readAllBytes(Paths.get("stubs/host/standin/idioms.txt")), "UTF-8");
        String row = blankRow(game);
        RecyclerView answers = game.findViewById(R.id.answer_rv);
        for (int i = 0; i < answers.getChildCount(); i++) {
            // Each choice replaces the "?" in the row; the first choice whose result is, or is
            // not, found in the list (as right asks) is tapped.
            if (idioms.contains(row.replace("?", text(answers.getChildAt(i), R.id.item_answer_tv))) == right) {
                answers.getChildAt(i).performClick();
                pass(200);
                // The last log line must be the answer's submit request, which shows that the tap
                // reached the server before its dialog is returned.
                assertTrue(server.log().get(server.log().size() - 1).startsWith("POST quiz-api.example/index.php/bu/submit_idiom"));
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no choice for " + row);
    }
}
