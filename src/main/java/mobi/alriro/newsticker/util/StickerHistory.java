package mobi.alriro.newsticker.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.PreferencesUtil;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerRes;

/**
 * The stickers placed most recently, newest first, kept in the preferences by putHistory.
 */
public class StickerHistory {
    private static final String FILE = "sticker_history";
    private static final String KEY = "names";
    private static final int MAX_SIZE = 24;
    private static StickerHistory instance;
    private Context context;
    private List<StickerRes> history = new ArrayList<>();

    /**
     * One history per application; it is read from the preferences when first asked for.
     */
    public static StickerHistory getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new StickerHistory(context.getApplicationContext());
        return instance;
    }

    private StickerHistory(Context context) {
        this.context = context;
        String names = PreferencesUtil.get(context, FILE, KEY);
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split("\n"))
                history.add(StickerManager.createRes(context, name));
        }
    }

    public List<StickerRes> getStickerResHistory() {
        return history;
    }

    /**
     * Puts the sticker first; one placed before moves to the front, and the oldest beyond the limit
     * drop out.
     */
    public void add(StickerRes res) {
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).getName().equals(res.getName())) {
                history.remove(i);
                break;
            }
        }
        history.add(0, res);
        while (history.size() > MAX_SIZE)
            history.remove(history.size() - 1);
    }

    public void putHistory() {
        List<String> names = new ArrayList<>();
        for (StickerRes res : history)
            names.add(res.getName());
        PreferencesUtil.save(context, FILE, KEY, TextUtils.join("\n", names));
    }
}
