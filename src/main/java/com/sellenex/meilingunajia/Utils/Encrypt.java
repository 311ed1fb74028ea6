package com.sellenex.meilingunajia.Utils;

import android.os.Handler;

import com.sellenex.meilingunajia.constant.Command;
import com.sellenex.meilingunajia.constant.Futil;

import java.util.HashMap;
import java.util.Map;

public class Encrypt {

    /**
     * Asks TextUrl for a save token; the reply goes to handler as message what.
     */
    public static void GetSaveToken(String saveId, Handler handler, int what) {
        HashMap<String, String> map = new HashMap<String, String>();
        setMap(map, "mlgj_api", "service", "save_token");
        map.put("save_id", saveId);
        Futil.xutils(Command.TextUrl, map, handler, what);
    }

    /**
     * Puts a request's common fields into map: the api name, and key=value.
     */
    public static void setMap(Map<String, String> map, String api, String key, String value) {
        map.put("api", api);
        map.put(key, value);
    }
}
