/*
 * Fetches a stock list and turns it into StockEntity objects: the constructor sets the endpoint
 * and calls the inherited getJsonData at once, and parseJSON overrides the JsonAble hook to read a
 * JSON array into stocks or to flag a timeout through IsTimeout.
 */
package vcc.mobilenewsreader.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import vcc.mobilenewsreader.entity.StockEntity;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;

/**
 * Json lấy thông tin chứng khoán
 */
public class StockJson extends JsonAble {

    public List<StockEntity> stocks = new ArrayList<>();

    public StockJson() {
        super();
        setHostApi("http://stock.newsapp.example/IndexHandler.ashx?key=YOUR_API_KEY&name=newsapp");
        getJsonData();
    }

    @Override
    public void parseJSON(String strJson) {
        // The timeout marker is checked first; it sets IsTimeout and leaves stocks empty.
        if (strJson.equalsIgnoreCase(Constant.TIME_OUT_STR)) {
            IsTimeout = true;
        } else {
            if (strJson != "" && strJson != null) {
                try {
                    JSONArray json_data = new JSONArray(strJson);
                    for (int i = 0, count = json_data.length(); i < count; i++) {
                        StockEntity stock = new StockEntity();
                        stock.parseJson(json_data.getJSONObject(i));
                        // Entries whose CenterId is zero or negative are dropped and never reach
                        // stocks.
                        if (stock.CenterId > 0) {
                            stocks.add(stock);
                        }
                    }
                } catch (Exception ex) {
                    L.e("Lỗi parse JSON" + ex.toString());
                }
            }

        }
    }
}
