/*
 * OkHttp interceptor that rewrites two kinds of responses after the call returns. For an API5
 * request answered with 500, the HTML body is parsed for a Status meta tag. If the tag has a
 * content value, that value becomes the response code and the message becomes a marker constant;
 * otherwise only the body is replaced by a readable copy. For a send_pdf action answered with 200
 * and a PDF content type, the body becomes plain text "OK".
 */
package com.zenrivo.easysquare.api.interceptorchain;

import android.net.Uri;
import android.util.Base64;

import com.zenrivo.easysquare.api.APIConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ResponseInterceptor implements Interceptor {
    /**
     * CSS selector for the meta tag carrying the real status code.
     */
    final String STATUS_HTML = "meta[http-equiv=\"Status\"]";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (isApi5Request(request) && response.code() == 500) {
            // The copy of up to 1 MiB is taken before string() consumes the original body, and
            // both rebuilt responses carry the copy.
            ResponseBody peekedBody = response.peekBody(1024 * 1024);
            String body = response.body().string();

            Document doc = Jsoup.parse(body);

            // the real status code is carried in an HTML meta tag of the 500 response
            if (doc != null && doc.select(STATUS_HTML).hasAttr("content")) {
                // A non-numeric content value makes parseInt throw NumberFormatException out of
                // intercept.
                int statusCode = Integer.parseInt(doc.select(STATUS_HTML).attr("content"));
                response =
                        response.newBuilder().code(statusCode).body(
                                peekedBody).message(APIConstants.CHANGE_RESPONSE_CODE_FROM_500_TO_401).build();
            } else {
                response = response.newBuilder().body(peekedBody).build();
            }
        }
        // replace the PDF body of a send_pdf action with a plain "OK"
        else if (isActionSendPdf(request) && response.code() == 200) {
            String contentType = response.header("content-type");
            if (contentType != null && contentType.contains("pdf")) {
                ResponseBody responseBody = ResponseBody.create(MediaType.parse("text/plain"), "OK");
                response = response.newBuilder().code(response.code()).body(responseBody).message("OK").build();
            }
        }

        return response;
    }

    private boolean isApi5Request(Request request) {
        return request.url().toString().contains(APIConstants.API5_REQUEST);
    }

    private boolean isActionSendPdf(Request request) {
        // Requests without this Base64 query parameter return false. Otherwise its decoded UTF-8
        // text must contain the send_pdf action pair.
        String fFieldData = Uri.parse(request.url().toString()).getQueryParameter("sap-ffield_b64");
        if (fFieldData != null) {
            byte[] data = Base64.decode(fFieldData, Base64.DEFAULT);
            String text = new String(data, StandardCharsets.UTF_8);

            return text.contains("action&name=send_pdf");
        }

        return false;
    }
}
