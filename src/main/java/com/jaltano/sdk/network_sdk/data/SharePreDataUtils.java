/*
 * Wraps one private SharedPreferences file whose name is a prefix plus the given name: "fx_" in
 * the Context constructor, caller-chosen in the other, which takes the application context from
 * BnSdkStateManager. A single Editor is created once and reused by every put and remove, each of
 * which commits synchronously. If construction fails, the preferences and editor stay null, so
 * writes do nothing and reads return the type's default.
 */
package com.jaltano.sdk.network_sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltano.sdk.network_sdk.common.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;

/**
 * 类描述：SharePreference数据持久化类
 */
public class SharePreDataUtils {
    /**
     * Used only to label log lines.
     */
    private String fileName = ""; // 文件名
    private SharedPreferences mSharedPreferences = null;
    private SharedPreferences.Editor editor;
    private Context context;

    public SharePreDataUtils(Context context, String name) {
        try {
            fileName = "fx_" + name;
            this.context = context;
            mSharedPreferences = context.getSharedPreferences("fx_" + name, Context.MODE_PRIVATE);
            // The editor is created once here and shared by all writes; apply on an empty editor
            // writes nothing.
            editor = mSharedPreferences.edit();
            editor.apply();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public SharePreDataUtils(String name, String prefix) {
        try {
            fileName = prefix + name;
            this.context = BnSdkStateManager.getInstance().applicationContext;
            mSharedPreferences = context.getSharedPreferences(prefix+name, Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
            editor.apply();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 存数据
     *
     * @param key
     * @param data
     */
    public void putString(String key, String data) {
        // Null only when the constructor failed, in which case the write is dropped.
        if (editor == null) {
            return;
        }
        BnLog.d("SharePreDataUtils", "save data");
        // The key and value are passed only to hideLog; BnLog.d gets a fixed message.
        BnLog.hideLog("SharePreDataUtils", "save data, name: " + fileName + ", key: " + key + ", data: " + data);
        editor.putString(key, data);
        // commit is synchronous and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * 取数据
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        if (mSharedPreferences == null) {
            return "";
        }
        // A missing key reads as "", the same as a key cleared by deleteKey.
        String data = mSharedPreferences.getString(key, "");
        BnLog.d("SharePreDataUtils", "get data");
        BnLog.hideLog("SharePreDataUtils", "get data, name: " + fileName + ", key: " + key + ", data: " + data);
        return data;
    }

    /**
     * 存数据
     *
     * @param key
     * @param data
     */
    public void putInt(String key, int data) {
        if (editor == null) {
            return;
        }
        editor.putInt(key, data);
        editor.commit();
    }

    /**
     * 取数据
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        if (mSharedPreferences == null) {
            return 0;
        }
        // Missing keys read as 0, so a stored 0 cannot be told apart from an absent key.
        int data = mSharedPreferences.getInt(key, 0);
        return data;
    }

    /**
     * 存数据
     *
     * @param key
     * @param data
     */
    public void putBoolean(String key, boolean data) {
        if (editor == null) {
            return;
        }
        editor.putBoolean(key, data);
        editor.commit();
    }

    /**
     * 取数据
     *
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        if (mSharedPreferences == null) {
            return false;
        }
        boolean data = mSharedPreferences.getBoolean(key, false);
        return data;
    }

    public void putLong(String key, long data) {
        if (editor == null) {
            return;
        }
        editor.putLong(key, data);
        editor.commit();
    }

    public long getLong(String key) {
        if (mSharedPreferences == null) {
            return 0;
        }
        long data = mSharedPreferences.getLong(key, 0);
        return data;
    }

    public String getObject(String key) {
        if (mSharedPreferences == null) {
            return "";
        }
        // Same lookup as getString but without logging.
        String data = mSharedPreferences.getString(key, "");
        return data;
    }

    /**
     * 删除数据
     *
     * @param key
     */
    public void remove(String key) {
        if (editor == null) {
            return;
        }
        BnLog.d("SharePreDataUtils", "delete data");
        BnLog.hideLog("SharePreDataUtils", "delete data, name: " + fileName + ", key: " + key);
        editor.remove(key);
        editor.commit();
    }

    /**
     * 清空该 key 里存的数据
     *
     * @param key
     */
    public void deleteKey(String key) {
        // Unlike remove, the key stays in the file holding an empty string, which getString and
        // getObject read the same as an absent key.
        putString(key, "");
    }
}
