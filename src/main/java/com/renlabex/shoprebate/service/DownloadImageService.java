package com.renlabex.shoprebate.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.renlabex.shoprebate.entity.AdEntity;
import com.renlabex.shoprebate.util.ApiClient;
import com.renlabex.shoprebate.util.ImageUtils;
import com.renlabex.shoprebate.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the splash ads' images ("data_name": the list of AdEntity) to the files GuideActivity
 * shows, ImageUtils.getImageFile(md5(res_url) + ".jpg"). Images already there are not fetched again.
 */
public class DownloadImageService extends IntentService {

    public DownloadImageService() {
        super("DownloadImageService");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        List<AdEntity> ads = (List<AdEntity>) intent.getSerializableExtra("data_name");
        if (ads == null) {
            return;
        }
        for (AdEntity ad : ads) {
            String url = ad.getRes_url();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String fileName = Md5Utils.md5(url) + ".jpg";
            if (!ImageUtils.imageExists(fileName)) {
                downloadImage(url, ImageUtils.getImageFile(fileName));
            }
        }
    }

    private void downloadImage(String url, File file) {
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Response response = null;
        FileOutputStream out = null;
        boolean done = false;
        try {
            response = ApiClient.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            InputStream in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (response != null) {
                response.close();
            }
            // A half-written file would be taken for a downloaded one.
            if (out != null && !done) {
                file.delete();
            }
        }
    }
}
