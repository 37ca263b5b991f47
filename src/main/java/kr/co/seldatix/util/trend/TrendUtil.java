package kr.co.seldatix.util.trend;

import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import com.google.gson.Gson;

import kr.co.midetix.web.db.DescriptionCodeManager;

public class TrendUtil {

	/**
	 * 국가별 트렌드 지도 JSON 틀.
	 * 국가 코드(대문자)마다 {"code":..., "name":..., ===CCC_DOC_COUNT===} 항목을 두며,
	 * 호출하는 쪽이 ===CCC_DOC_COUNT=== 자리를 "docCount":"n" 으로 바꾼다.
	 */
	public static String getTrendNationInfoUseY() {
		Map<String, String> country = new TreeMap<String, String>();
		for (Entry<String, String> e : DescriptionCodeManager.getInstance().getCountry().entrySet()) {
			country.put(e.getKey().trim().toUpperCase(), e.getValue());
		}

		Gson gson = new Gson();
		StringBuilder json = new StringBuilder("{");
		for (Entry<String, String> e : country.entrySet()) {
			if (json.length() > 1) json.append(", ");
			String code = e.getKey();
			json.append(gson.toJson(code)).append(":{");
			json.append("\"code\":").append(gson.toJson(code)).append(",");
			json.append("\"name\":").append(gson.toJson(e.getValue() == null ? "" : e.getValue())).append(",");
			json.append("===").append(code).append("_DOC_COUNT===");
			json.append("}");
		}
		json.append("}");
		return json.toString();
	}
}
