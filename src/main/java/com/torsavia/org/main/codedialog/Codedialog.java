/*
 * Shows the signed-in member's card code in a dialog as a CODE_128 barcode, a QR code and plain
 * text. onCreate reads the code and renders both images through createCode at sizes given in dp. A
 * tap on the background view dismisses the dialog.
 */
package com.torsavia.org.main.codedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;

/**
 * 会员卡码弹框：用会员卡号生成条形码和二维码，点击任意处关闭
 */
public class Codedialog extends Dialog {

    public Codedialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds the layout, because
        // Android refuses window features once content is present.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_code);
        String cardCode = CommomUtil.getIns(getContext()).getUserInfo().getCardCode();
        // Sizes are given in dp; at density 2 the barcode is requested at 560 by 160 pixels and
        // the QR code at 400 by 400.
        float density = getContext().getResources().getDisplayMetrics().density;
        ImageView codeBar = findViewById(R.id.code_bar_image);
        ImageView codeQr = findViewById(R.id.code_qr_image);
        TextView codeText = findViewById(R.id.code_card_text);
        codeBar.setImageBitmap(createCode(cardCode, BarcodeFormat.CODE_128, (int) (280 * density), (int) (80 * density)));
        codeQr.setImageBitmap(createCode(cardCode, BarcodeFormat.QR_CODE, (int) (200 * density), (int) (200 * density)));
        codeText.setText(cardCode);
        findViewById(R.id.code_all_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 生成条码图片
     */
    private Bitmap createCode(String content, BarcodeFormat format, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // The buffer is sized from the matrix and not from the requested width and height, so the
        // bitmap matches whatever the writer returned.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order: pixel (x, y) sits at y * w + x, which matches the stride w
                // passed to setPixels.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
