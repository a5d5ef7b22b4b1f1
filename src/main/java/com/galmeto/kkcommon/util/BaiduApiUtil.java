/*
 * Turns a latitude and longitude into province, city and district names through a signed geocoder
 * GET request. requestCityInfo builds the URL with buildGeocodeUrl, which signs it with an MD5 of
 * the path, the query and secretKey. fetchCityInfo then runs the request on KKThreadPool, reads
 * the body with readStream and parses it with parseCityInfo. Results and errors reach the caller
 * only through OnCityInfoGotListener, called from the pool thread.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduApiUtil {
	public static String accessKey = "YOUR_BAIDU_AK";
	public static String secretKey = "YOUR_BAIDU_SK";

	/**
	 * Needs result.addressComponent in the JSON or throws JSONException, which fetchCityInfo turns
	 * into onError. Each non-empty name loses its last character, so a four-character name keeps
	 * three; a missing name becomes an empty string.
	 */
	private BaiduCityInfo parseCityInfo(String sourceData) throws JSONException {
		JSONObject jsonObject = new JSONObject(sourceData);
		BaiduCityInfo cityinfo = new BaiduCityInfo();
		JSONObject resultObj = jsonObject.getJSONObject("result");
		JSONObject componentObj = resultObj.getJSONObject("addressComponent");
		cityinfo.province = componentObj.optString("province", "");
		if (cityinfo.province.length() > 0) {
			cityinfo.province = cityinfo.province.substring(0, cityinfo.province.length() - 1);
		}
		cityinfo.city = componentObj.optString("city", "");
		if (cityinfo.city.length() > 0) {
			cityinfo.city = cityinfo.city.substring(0, cityinfo.city.length() - 1);
		}
		cityinfo.district = componentObj.optString("district", "");
		if (cityinfo.district.length() > 0) {
			cityinfo.district = cityinfo.district.substring(0, cityinfo.district.length() - 1);
		}
		return cityinfo;
	}

	public class BaiduCityInfo {
		public String	province;
		public String	city;
		int zoneCode;
		int zoneLevel;
		private boolean parsed = false;
		/**
		 * The lookup can succeed only once, because parsed then stays true, so whichever getter
		 * runs first decides whether the province or the city name fills both zoneCode and
		 * zoneLevel. Empty names and failed lookups leave parsed false and the fields at 0, so a
		 * later call tries again.
		 */
		protected void loadInfo(String name){
			if (!parsed){
				if (TextUtils.isEmpty(name)) return;
				Util.KKCityInfo parsedInfo = Util.getCityInfo(name);
				if (parsedInfo!=null){
					this.zoneCode = parsedInfo.zoneCode;
					this.zoneLevel = parsedInfo.zoneLevel;
					parsed = true;
				}
			}
		}

		public int getZoneCode(){
			loadInfo(province);
			return zoneCode;
		}

		public int getZoneLevel(){
			loadInfo(city);
			return zoneLevel;
		}

		@Override
		public String toString() {
			return district +"nbsp"+city+"nbsp"+province;
		}

		public String	district;
	}

	/**
	 * For lat 30.5 and lng 114.3 the location value is "30.5, 114.3", which the query encodes as
	 * 30.5%2C+114.3. sn is the MD5 hex of the URL-encoded path, query and secretKey joined
	 * together.
	 */
	public String buildGeocodeUrl(double lat, double lng) {
		// 计算sn跟参数出现顺序有关，get请求使用LinkedHashMap按插入顺序保存<key,value>，sn参数放在最后。

		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("location", lat + ", " + lng);
		paramsMap.put("output", "json");
		paramsMap.put("ak", accessKey);
		
		String paramsStr = null;
		try {
			paramsStr = buildQueryString(paramsMap);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String wholeStr = new String("/geocoder/v2/?" + paramsStr + secretKey);
		
		String tempStr=null;
		try {
			tempStr = URLEncoder.encode(wholeStr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String sn = md5Hex(tempStr);

		// The setting meshow.server, when given, points the request at that host instead.
		return System.getProperty("meshow.server", "http://api.map.baidu.com") + "/geocoder/v2/?" + paramsStr + "&sn=" + sn;
	}

	/**
	 * 构造完整的querystring
	 */
	public String buildQueryString(Map<?, ?> map)
			throws UnsupportedEncodingException {
		// Keys go in as they are and only values are UTF-8 encoded, so each value must be a String
		// or the cast throws. The trailing & is dropped: {output=json, ak=k} gives
		// output=json&ak=k, and an empty map gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			sb.append(entry.getKey() + "=");
			sb.append(URLEncoder.encode((String) entry.getValue(), "UTF-8")
					+ "&");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	// 对字符串md5加密
	public String md5Hex(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bt = md5.digest(str.getBytes());
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				// Adding 0x100 to the unsigned byte gives three hex digits, and substring(1, 3)
				// keeps the last two, which zero-pads: byte 0x0A gives 10a and then 0a, and byte
				// -1 gives 1ff and then ff.
				strBuf.append(Integer.toHexString(0x0100 + (bt[i] & 0x00FF))
						.substring(1, 3));
			}
			return strBuf.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Returns at once; the listener is called later from a pool thread, with a 5 s connect timeout
	 * and a 20 s read timeout.
	 */
	public void requestCityInfo(double lat, double lng, OnCityInfoGotListener listener) {
		int connectTimeout = 5000;
		int readTimeout = 20000;
		String url = buildGeocodeUrl(lat, lng);
		fetchCityInfo(url, connectTimeout, readTimeout, listener);
	}

	public interface OnCityInfoGotListener {
		void onCityInfoGot(BaiduCityInfo info);

		void onError(String msg);
	}

	private void fetchCityInfo(final String url, final int connectTimeout, final int readTimeout,
			final OnCityInfoGotListener listener) {

		Runnable run = new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL aUrl = new URL(url);
					conn = (HttpURLConnection) aUrl.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(readTimeout);
					conn.setRequestProperty("Charset", "utf-8");
					conn.addRequestProperty("Cache-Control", "no-cache");
					conn.addRequestProperty("Cache-Control", "no-store");
					conn.connect();
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						String resultData = readStream(inputStream);
						Log.debug("hsw","cityinfo=="+resultData);
						if (TextUtils.isEmpty(resultData)) {
							if (listener != null) {
								listener.onError("return null ");
							}
						} else {
							// Parsing happens only when a listener is set, and a malformed body
							// throws into the catch below, which reports it through onError.
							if (listener != null) {
								BaiduCityInfo info = parseCityInfo(resultData);
								listener.onCityInfoGot(info);
							}

						}
					} else {
						if (listener != null) {
							listener.onError("status " + code);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError(e.getMessage());
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		};
		KKThreadPool.getInstance().execute(run);
	}

	/**
	 * readLine strips line breaks, so a multi-line body is joined into one line; the reader, and
	 * with it the response stream, is closed even when reading fails.
	 */
	private String readStream(InputStream inputStream) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;
		StringBuffer buffer = new StringBuffer();
		try {
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
		} finally {
			reader.close();
		}
		return buffer.toString();
	}

}
