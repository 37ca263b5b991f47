package kr.co.seldatix.util.trend;

import java.util.Map.Entry;

import com.google.gson.Gson;

import kr.co.midetix.web.db.DescriptionCodeManager;

public class TrendUtil {

	/**
	 * 국가별 트렌드 지도 JSON 틀.
	 * 국가 코드마다 {"code":..., "name":..., ===CCC_DOC_COUNT===} 항목을 두며,
	 * 호출하는 쪽이 ===CCC_DOC_COUNT=== 자리를 "docCount":"n" 으로 바꾼다.
	 */
	public static String getTrendNationInfoUseY() {
		Gson gson = new Gson();
		StringBuilder json = new StringBuilder("{");
		for (Entry<String, String> e : DescriptionCodeManager.getInstance().getCountry().entrySet()) {
			// The builder starts at length 1 with "{", so the comma goes only before the second
			// and later entries.
			if (json.length() > 1) json.append(", ");
			// Gson quotes and escapes the key so it is a valid JSON string.
			String code = gson.toJson(e.getKey());
			json.append(code).append(":{\"code\":").append(code).append(",\"name\":").append(gson.toJson(e.getValue()));
			// The raw key, unquoted: for code US this reads ===US_DOC_COUNT===, and the text is
			// not valid JSON until it is replaced.
			json.append(",===").append(e.getKey()).append("_DOC_COUNT===}");
		}
		return json.append("}").toString();
	}
}
