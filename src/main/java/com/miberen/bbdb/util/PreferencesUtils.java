/*
 * Wraps Android SharedPreferences for the app, grouping values into several named preference
 * files. Typed getter/setter pairs delegate to the Preferences helper with fixed file names and
 * keys, while the generic ...Sp methods take the key from the caller and open UPDATETIME or
 * SP_LONG_NAME directly. A value is found again only by a getter that names the same file and key,
 * and several getters fall back to built-in JSON defaults when nothing has been saved yet. Direct
 * writes use apply(), so they are visible in memory at once and reach disk later.
 */
package com.miberen.bbdb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorraro.basemodel.baseutils.Preferences;

public class PreferencesUtils {

    /**
     * Store name for the ad list, invite task, invite nav, weather, nav and time entries.
     */
    private final static String SP_NAME="lock";
    private final static String SP_TASKID="abc_back";
    private final static String SP_LONG_NAME="long_name";



    /**
     * Name passed to the update time/count/word helpers, and the file opened by every generic
     * ...Sp accessor, including the "user_token" entry that OkNetUtils reads.
     */
    private static final String UPDATETIME = "updatencstxfz";


    /**
     * Stores objid under key "id" of the SP_TASKID store; getSpTaskid reads the same key back.
     */
    public static  void setSpTaskid(Context context, String objid) {
        Preferences.putStringTo(SP_TASKID, context, "id", objid);
    }

    public static  String getSpTaskid(Context context) {
        // Fallback returned until setSpTaskid has stored a value: a fixed JSON object with
        // "inviteinfo" and "banner" arrays plus "status" and "msg" fields.
        String taskid = "{\"inviteinfo\":[{\"nid\":\"25\",\"name\":\"\\u5fae\\u4fe1\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f1685b750.png\",\"url\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f1685b750.png\",\"action\":\"1\"},{\"nid\":\"26\",\"name\":\"QQ\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f14c8b249.png\",\"url\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f14c8b249.png\",\"action\":\"2\"},{\"nid\":\"27\",\"name\":\"\\u670b\\u53cb\\u5708\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f12f398b8.png\",\"url\":\"www.sample.example\",\"action\":\"3\"},{\"nid\":\"28\",\"name\":\"QQ\\u7a7a\\u95f4\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f117bf9a8.png\",\"url\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/08\\/5960916e7764b.png\",\"action\":\"4\"},{\"invitecode\":\"20\"},{\"nid\":\"29\",\"name\":\"\\u4e8c\\u7ef4\\u7801\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f0ef236a0.png\",\"url\":\"www.other.example\",\"action\":\"5\"}],\"banner\":[{\"nid\":\"33\",\"name\":\"banner1\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f0699a5c7.png\",\"url\":\"www.sample.example\"},{\"nid\":\"34\",\"name\":\"banner2\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f0d7bf37f.png\",\"url\":\"www,sample.example\"}],\"lativemoney\":\"0\",\"expand\":\"0\",\"status\":1,\"msg\":\"\\u83b7\\u53d6\\u6210\\u529f\"}";
        return Preferences.getStringFrom(SP_TASKID, context, "id", taskid );

    }



    private static final String SP_AD_LIST = "web_ad";

    public static void setADList(Context context, String adlist){
        Preferences.putStringTo(SP_NAME,context,SP_AD_LIST,adlist);
    }

    /**
     * Returns null, not "", when setADList was never called, so callers must check for null.
     */
    public static String getADList(Context context){
        return Preferences.getStringFrom(SP_NAME,context,SP_AD_LIST,null);
    }

    private static final String INVITE_TASK= "invite_task";

    public static void setInviteTask(Context context, String inviteTask){
        Preferences.putStringTo(SP_NAME,context,INVITE_TASK,inviteTask);
    }

    /**
     * Like getADList, this is null until setInviteTask stores a value.
     */
    public static String getInviteTask(Context context){
        return Preferences.getStringFrom(SP_NAME,context,INVITE_TASK,null);
    }

    private static final String INVITE_NAV = "invite_nav";
    private static final String INVITE_NAV_DEFUALT = "{\"inviteinfo\":[{\"nid\":\"25\",\"name\":\"\\u5fae\\u4fe1\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f1685b750.png\",\"url\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f1685b750.png\",\"action\":\"1\"},{\"nid\":\"26\",\"name\":\"QQ\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f14c8b249.png\",\"url\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f14c8b249.png\",\"action\":\"2\"},{\"nid\":\"27\",\"name\":\"\\u670b\\u53cb\\u5708\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f12f398b8.png\",\"url\":\"www.sample.example\",\"action\":\"3\"},{\"nid\":\"28\",\"name\":\"QQ\\u7a7a\\u95f4\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f117bf9a8.png\",\"url\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/08\\/5960916e7764b.png\",\"action\":\"4\"},{\"invitecode\":\"20\"},{\"nid\":\"29\",\"name\":\"\\u4e8c\\u7ef4\\u7801\\u9080\\u8bf7\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f0ef236a0.png\",\"url\":\"www.other.example\",\"action\":\"5\"}],\"banner\":[{\"nid\":\"33\",\"name\":\"banner1\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f0699a5c7.png\",\"url\":\"www.sample.example\"},{\"nid\":\"34\",\"name\":\"banner2\",\"icon\":\"http:\\/\\/image.sample.example\\/avatar\\/201707\\/10\\/5962f0d7bf37f.png\",\"url\":\"www,sample.example\"}],\"lativemoney\":\"0\",\"expand\":\"0\",\"status\":1,\"msg\":\"\\u83b7\\u53d6\\u6210\\u529f\"}";
    /**
     * Writes under the literal key "invite_nav_new"; getInviteNav must use the same literal for
     * the value to be found.
     */
    public static void setInviteNav(Context context, String inviteNav){
        Preferences.putStringTo(SP_NAME,context,"invite_nav_new",inviteNav);
    }

    public static String getInviteNav(Context context){
        // Before the first save this returns INVITE_NAV_DEFUALT, so the caller gets a JSON default
        // instead of null.
        return Preferences.getStringFrom(SP_NAME,context,"invite_nav_new",INVITE_NAV_DEFUALT);
    }

    private static final String LOCK_RIGHT_WEATHER = "lock_right_weather";
    /**
     * Default weather JSON returned by getLockRightWeather until setLockRightWeather stores real
     * data.
     */
    private static final String WEATHER_ORIGIN_DATA =
            "{\"date\":\"2017-07-08\",\"wendu\":29.5,\"kongqi\":\"\\u826f\",\"tianqi\":\"\\u9634\",\"url\":\"http:\\/\\/m.weather.com.cn\"}";

    public static void setLockRightWeather(Context context, String weather){
        Preferences.putStringTo(SP_NAME,context,LOCK_RIGHT_WEATHER,weather);
    }

    public static String getLockRightWeather(Context context){
        return Preferences.getStringFrom(SP_NAME,context,LOCK_RIGHT_WEATHER,WEATHER_ORIGIN_DATA);
    }


    private static final String LOCK_RIGHT_NAV = "lock_right_nav";

    public static void setLockRightNav(Context context, String nav){
        Preferences.putStringTo(SP_NAME,context,LOCK_RIGHT_NAV,nav);
    }

    public static String getLockRightNav(Context context){
        // Null until setLockRightNav is called.
        return Preferences.getStringFrom(SP_NAME,context,LOCK_RIGHT_NAV,null);
    }

    private static final String LOCK_RIGHT_TIME = "lock_right_time";
    public static void setLockRightTime(Context context, Long time){
        Preferences.putLongTo(SP_NAME,context,LOCK_RIGHT_TIME,time);
    }
    /**
     * Returns 0L until setLockRightTime stores a value; the result is a boxed Long.
     */
    public static Long getLockRightTime(Context context){
        return Preferences.getLongFrom(SP_NAME,context,LOCK_RIGHT_TIME,0L);
    }

    private static final String LOCK_AD_CLICK_LIST = "lock_ad_click_list";
    private static final String LOCK_FLOAT_AD_LIST = "lock_float_ad_list";
    private static final String LOCK_FLOAT_AD_TIME = "lock_float_ad_time";

    private static final String GUARDSWARNDIALOG = "guards_warn";
    private static final String GUARDSWARNDATA = "guards_data";
    /**
     * The int flag is kept in its own GUARDSWARNDIALOG store under key GUARDSWARNDATA;
     * getGuardWarn reads 0 until something is stored.
     */
    public static void setGuardWarn(Context context, int warned){
        Preferences.putIntTo(GUARDSWARNDIALOG,context,GUARDSWARNDATA,warned);
    }
    public static int getGuardWarn(Context context){
        return Preferences.getIntFrom(GUARDSWARNDIALOG,context,GUARDSWARNDATA,0);
    }

    /**
     * The three update entries use keys "time", "count" and "word" of the UPDATETIME store, each
     * with its own put, get and remove; every getter returns the caller's default for a missing
     * key.
     */
    public static void putLongToUpdateTime(Context ctx,long expireTime){
        Preferences.putLongTo(UPDATETIME, ctx,"time",expireTime);
    }

    public static long getLongFromUpdateTime(Context ctx,long defaultValue){
        return Preferences.getLongFrom(UPDATETIME, ctx,"time",defaultValue);
    }

    public static void removeLongForUpdateTime(Context ctx){
        Preferences.removeLong(UPDATETIME, ctx,"time");
    }

    public static void putIntToUpdateCount(Context ctx,int count){
        Preferences.putIntTo(UPDATETIME, ctx,"count",count);
    }

    public static int getIntFromUpdateCount(Context ctx,int defaultValue){
        return Preferences.getIntFrom(UPDATETIME, ctx,"count",defaultValue);
    }

    public static void removeIntForUpdateCount(Context ctx){
        Preferences.removeInt(UPDATETIME, ctx,"count");
    }

    public static void putStringToUpdateWord(Context ctx,String word){
        Preferences.putStringTo(UPDATETIME, ctx,"word",word);
    }

    public static String getStringFromUpdateWord(Context ctx,String defaultValue){
        return Preferences.getStringFrom(UPDATETIME, ctx,"word",defaultValue);
    }

    public static void removeStringForUpdateWord(Context ctx){
        Preferences.removeString(UPDATETIME, ctx,"word");
    }



    private static final String GET_NEWS_COLUMN_FROM_NET = "column_time";



    /**
     * A null ctx makes this a no-op.
     */
    public static void putBooleanTo(Context ctx, String key, boolean value){
        if (ctx == null)
            return;
        ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanFrom(Context ctx,String key,boolean defaultValue){
        // With a null ctx this returns false whatever defaultValue is; only the stored path
        // honours defaultValue.
        if(ctx!=null)
            return ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE).getBoolean(key,defaultValue);
        return false;
    }

    /**
     * Generic string setter on the UPDATETIME file. OkNetUtils reads "user_token" from here via
     * getStringSp, so the token must be written to this file under that key for requests to carry
     * it.
     */
    public static void putStringSp(Context context,String key,String content){
        if (context==null)
            return;
        SharedPreferences pref = context.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        //获得SharedPreferences.Editor对象
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, content);
        edit.apply();
    }

    public static String getStringSp(Context context,String key){
        // Returns "" both for a null ctx and for a missing key, so callers cannot tell either case
        // from a stored empty string.
        if (context == null)
            return "";
        SharedPreferences pref = context.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Removes one key from UPDATETIME, whatever type of value it holds.
     */
    public static void removeSp(Context ctx,String key){
        if (ctx == null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Empties the whole UPDATETIME file, wiping every generic ...Sp entry including "user_token";
     * SP_LONG_NAME entries are untouched.
     */
    public static void clearSp(Context ctx){
        if (ctx == null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Ints share the UPDATETIME file with strings, longs and booleans; reading a key with a getter
     * of another type makes SharedPreferences throw ClassCastException.
     */
    public static void putIntSp(Context context,String key,int content){
        if (context==null)
            return;
        SharedPreferences pref = context.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        //获得SharedPreferences.Editor对象
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, content);
        edit.apply();
    }

    public static int getIntSp(Context context,String key){
        // Returns 0 for a null ctx or a missing key, so a stored 0 looks the same as no value.
        if (context==null)
            return 0;
        SharedPreferences pref = context.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }


    public static void putLongSp(Context ctx, String key, long expireTime){
        if (ctx==null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, expireTime);
        edit.apply();
    }

    public static long getLongSp(Context ctx,String key){
        if (ctx == null)
            return 0;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    /**
     * Identical in effect to removeSp; the name does not restrict it to long values.
     */
    public static void clearLongSp(Context ctx,String key){
        if (ctx == null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        edit.apply();
    }

    public static void putBooleanSp(Context ctx, String key, boolean flag){
        if (ctx==null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, flag);
        edit.apply();
    }

    /**
     * A missing key or a null ctx reads as false.
     */
    public static boolean getBooleanSp(Context ctx,String key){
        if (ctx == null)
            return false;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        return pref.getBoolean(key,false);
    }

    /**
     * Uses the opposite default to getBooleanSp: a missing key or a null ctx reads as true, so the
     * flag stays true until putBooleanSp stores false.
     */
    public static boolean getUnBooleanSp(Context ctx,String key){
        if (ctx == null)
            return true;
        SharedPreferences pref = ctx.getSharedPreferences(UPDATETIME,Context.MODE_PRIVATE);
        return pref.getBoolean(key,true);
    }


    public static void putSaveStringSp(Context context,String key,String content){
        if (context==null)
            return;
        SharedPreferences pref = context.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        //获得SharedPreferences.Editor对象
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, content);
        edit.apply();
    }

    public static String getSaveStringSp(Context context,String key){
        if (context == null)
            return "";
        SharedPreferences pref = context.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        return pref.getString(key,"");
    }

    public static void putSaveIntSp(Context context,String key,int content){
        if (context==null)
            return;
        SharedPreferences pref = context.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        //获得SharedPreferences.Editor对象
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, content);
        edit.apply();
    }

    public static int getSaveIntSp(Context context,String key){
        if (context==null)
            return 0;
        SharedPreferences pref = context.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    /**
     * Always stores false; because getSplashFirst defaults to true, the key reads true only until
     * this has been called once.
     */
    public static void putSplashFirst(Context ctx,String key){
        if(ctx==null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        pref.edit().putBoolean(key,false).apply();
    }

    public static boolean getSplashFirst(Context ctx,String key){
        // A null ctx returns false here, the opposite of the true that a missing key yields.
        if(ctx==null)
            return false;
        SharedPreferences pref = ctx.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        return  pref.getBoolean(key,true);
    }

    /**
     * Always stores true, and getSaveBoolean defaults to false, so the key reads true only after
     * this call. Both pairs share SP_LONG_NAME, so using one key with putSplashFirst as well would
     * let each pair overwrite the other.
     */
    public static void putSaveBoolean(Context ctx,String key){
        if(ctx==null)
            return;
        SharedPreferences pref = ctx.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        pref.edit().putBoolean(key,true).apply();
    }

    public static boolean getSaveBoolean(Context ctx,String key){
        if(ctx==null)
            return false;
        SharedPreferences pref = ctx.getSharedPreferences(SP_LONG_NAME,Context.MODE_PRIVATE);
        return  pref.getBoolean(key,false);
    }






}
