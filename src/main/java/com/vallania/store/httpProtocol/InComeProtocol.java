/*
 * Fetches a URL synchronously through the shared OkHttp client. Only when the JSON's MES field
 * equals the success message does it hand the raw text to the subclass's parseData to build the
 * order list. It returns null when MES differs, is missing or the body isn't valid JSON, and I/O
 * errors propagate to the caller.
 */
package com.vallania.store.httpProtocol;

import com.vallania.store.domain.IncomeAndOutBean;
import com.vallania.store.utils.OkHttpUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InComeProtocol {

	public List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> getDataFromNet(String url) throws IOException {
		//访问接口，获取json数据
		OkHttpClient client = OkHttpUtils.getClient();
		Request request = new Request.Builder()
				.url(url)
				.build();
		Call call = client.newCall(request);
		// execute() blocks until the response arrives, so callers must run off the main thread.
		Response response = call.execute();
		String json = response.body().string();
		try {
			//利用子类实现解析代码
			JSONObject jsonObject = new JSONObject(json);
			String mes = jsonObject.getString("MES");
			if (mes.equals("数据正常")){
				return parseData(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public abstract List<IncomeAndOutBean.IncomeAndOutData.IncomeAndOutOrder> parseData(String json);
}
