/*
 * Shows the SDK-supplied filter words in dislike_lv. TTDislikeDialogAbstract reads the layout and
 * the full-width, wrap-height params through getLayoutId and getLayoutParams. A tap forwards the
 * chosen FilterWord to the optional OnDislikeItemClick and then dismisses the dialog.
 */
package com.miberen.bbdb.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.miberen.bbdb.R;

import java.util.List;

/**
 * The ad's "not interested" choices in a plain list; a tap reports the word and closes.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private List<FilterWord> words;
    private OnDislikeItemClick onDislikeItemClick;

    /**
     * words is held as given, and both the list adapter and the tap handler use it, so list
     * positions index the same word.
     */
    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context, R.style.Dialog);
        this.words = words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.dislike_lv);
        // ArrayAdapter renders each FilterWord with its toString() into item_dislike_word. That
        // layout must be a TextView for this ArrayAdapter constructor.
        listView.setAdapter(new ArrayAdapter<FilterWord>(getContext(), R.layout.item_dislike_word, words));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDislikeItemClick != null) {
                    onDislikeItemClick.onItemClick(words.get(position));
                }
                // Dismisses whether or not a callback is set, so every tap closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dislike;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
