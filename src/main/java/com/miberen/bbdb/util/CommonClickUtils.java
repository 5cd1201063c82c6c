package com.miberen.bbdb.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorraro.basemodel.baseutils.GsonUtils;
import com.miberen.bbdb.activity.IdiomGameActivity;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.activity.WebActivity;
import com.miberen.bbdb.model.GoWebBean;

/**
 * Opens what a banner, game or task item names with its action/actionvalue. The numbers follow
 * the page action table of WebActivity.WebAppInterface.doAction (the same codes the pages send),
 * limited to the actions that make sense for an item; other actions do nothing.
 */
public class CommonClickUtils {

    public static void itemCommonClick(Activity activity, int action, String actionvalue) {
        switch (action) {
            case 1:
                // an Activity by class name
                try {
                    activity.startActivity(new Intent(activity, Class.forName(actionvalue)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // copy the text
                Utils.copyText(activity, actionvalue);
                break;
            case 14:
                // a web page with the common parameter, with header
                Utils.gotoNoHeaderWebActivity(activity, actionvalue + "?b=" + HttpParamUtils.initCommonParam(activity), true);
                break;
            case 17:
                // the main screen's Mine tab
                Intent main = new Intent(activity, MainActivity.class);
                main.putExtra("index", 2);
                activity.startActivity(main);
                break;
            case 18:
                // a web page with the common parameter, without header
                Intent web = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", actionvalue + "?b=" + HttpParamUtils.initCommonParam(activity));
                bundle.putBoolean("town", true);
                bundle.putBoolean("showHeader", false);
                web.putExtras(bundle);
                activity.startActivity(web);
                break;
            case 19:
                // the game town page
                Utils.gotoNoHeaderWebActivity(activity, String.format("http://api.service.example/index.php/Task/town?b=%s", HttpParamUtils.initCommonParam(activity)), false);
                break;
            case 20:
                // the idiom game
                Intent idiom = new Intent(activity, IdiomGameActivity.class);
                idiom.putExtra("town", true);
                activity.startActivity(idiom);
                break;
            case 24:
                // GoWebBean JSON: url, islogin, paramstr
                GoWebBean goWebBean = GsonUtils.fromJson(actionvalue, GoWebBean.class);
                if (goWebBean == null) {
                    return;
                }
                if (goWebBean.getIslogin() == 1) {
                    Utils.gotoNoHeaderWebActivity(activity, goWebBean.getUrl() + "?b=" + HttpParamUtils.initCommonParam(activity) + goWebBean.getParamstr(), false);
                } else {
                    Utils.gotoNoHeaderWebActivity(activity, goWebBean.getUrl(), false);
                }
                break;
            default:
                break;
        }
    }
}
