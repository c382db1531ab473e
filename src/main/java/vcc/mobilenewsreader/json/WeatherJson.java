/*
 * Fetches the weather for one fixed city and parses the reply into a WeatherEntity; as in the
 * stock reader, the constructor calls getJsonData right after setting the endpoint, and the
 * timeout marker sets IsTimeout instead.
 */
package vcc.mobilenewsreader.json;

import org.json.JSONObject;

import vcc.mobilenewsreader.entity.WeatherEntity;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;

public class WeatherJson extends JsonAble {

    public WeatherEntity weather;

    public WeatherJson() {
        super();
        setHostApi("http://reader.newsapp.example/Weather.ashx?shortname=hanoi");
        getJsonData();
    }

    @Override
    public void parseJSON(String strJson) {
        if (strJson.equalsIgnoreCase(Constant.TIME_OUT_STR)) {
            IsTimeout = true;
        } else {
            if (strJson != "" && strJson != null) {

                try {
                    JSONObject json_data = new JSONObject(strJson);
                    // weather stays null when the text is not a JSON object, since that
                    // constructor throws before this line runs.
                    weather = new WeatherEntity();
                    weather.parseJson(json_data);
                } catch (Exception ex) {
                    L.e("Lỗi parse JSON" + ex.toString());
                }

            }
        }
    }

}
