package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.lanmedor.core.common.CustomFontManager;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.ui.customview.CustomLinearLayout;
import com.lanmedor.core.ui.customview.CustomMaterialButton;
import com.lanmedor.core.ui.customview.CustomRadioButton;
import com.lanmedor.core.ui.customview.CustomTextView;
import com.lanmedor.lanmedor.SDKSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Brand theming of the SDK's Custom* views: the colours a view names by role (BETextColorType,
 * BEBgColorType ...) come from the brand's configuration, buttons switch between the brand's
 * enabled and disabled shades, and text in a brand font type takes the brand's downloaded font and
 * its size correction.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreBrandThemingViewsTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private Context context;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.initSdk(app);
        context = new ContextThemeWrapper(app, R.style.GenuinSDKTheme);
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson("{\"brand_colors\":{"
                + "\"primary\":{\"primary\":\"#0A84FF\",\"primary_200\":\"#AAC8FF\"},"
                + "\"secondary\":{\"secondary\":\"#222222\"}},"
                + "\"fonts_config\":{\"size\":2,\"fonts\":{\"bold\":\"https://cdn.example/fonts/BrandBold.ttf\"}}}",
                BrandConfigModel.class));
    }

    @After
    public void tearDown() {
        // back to the SDK's default colours for the tests that follow in this process
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson(
                "{\"brand_colors\":{\"primary\":{},\"secondary\":{}}}", BrandConfigModel.class));
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        SDKSettings.INSTANCE.setFontBoldFile("");
    }

    private static AttributeSet attrs(int[][] intAttrs) {
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int[] a : intAttrs) b.addAttribute(a[0], String.valueOf(a[1]));
        return b.build();
    }

    @Test
    public void viewsTakeTheBrandsColoursByRole() {
        // BEColorType values: 1 primary, 2 secondary
        CustomTextView text = new CustomTextView(context, attrs(new int[][]{{R.attr.BETextColorType, 1}}));
        assertEquals(Color.parseColor("#0A84FF"), text.getCurrentTextColor());

        CustomLinearLayout row = new CustomLinearLayout(context, attrs(new int[][]{{R.attr.BEBgColorType, 2}}));
        assertEquals(Color.parseColor("#222222"), ((ColorDrawable) row.getBackground()).getColor());

        // a brand's shade left out keeps the SDK default; a shade given replaces it
        CustomMaterialButton button = new CustomMaterialButton(context);
        button.setEnableDisable(false);
        assertEquals(Color.parseColor("#AAC8FF"), button.getBackgroundTintList().getDefaultColor());
        button.setEnableDisable(true);
        assertEquals(Color.parseColor("#0A84FF"), button.getBackgroundTintList().getDefaultColor());
        text.setEnableDisable(false);
        assertEquals(Color.parseColor("#AAC8FF"), text.getCurrentTextColor());
    }

    @Test
    public void brandFontAndSizeCorrectionApplyToFontTypedText() throws Exception {
        // the brand's bold font, as the font download stores it (file name = the URL's last segment)
        CustomFontManager.INSTANCE.setFontFileNames();
        assertEquals("BrandBold.ttf", SDKSettings.INSTANCE.getFontBoldFile());
        File dir = new File(app.getFilesDir(), "Fonts");
        dir.mkdirs();
        try (InputStream in = app.getAssets().open("fonts/Roboto-Bold.ttf");
             OutputStream out = new FileOutputStream(new File(dir, "BrandBold.ttf"))) {
            in.transferTo(out);
        }
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.BEFontType, "1")
                .addAttribute(android.R.attr.textSize, "20px")
                .build();
        CustomTextView bold = new CustomTextView(context, set);
        assertNotNull(bold.getTypeface());
        assertNotEquals(new CustomTextView(context).getTypeface(), bold.getTypeface());
        // size = the layout's size + the brand's correction (2sp)
        float twoSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, app.getResources().getDisplayMetrics());
        assertEquals(20f + twoSp, bold.getTextSize(), 0.01f);

        // without a font config the SDK makes fonts 1sp smaller
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        CustomTextView plain = new CustomTextView(context, set);
        float oneSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, app.getResources().getDisplayMetrics());
        assertEquals(20f - oneSp, plain.getTextSize(), 0.01f);
    }

    @Test
    public void buttonsWithoutTheirOwnTextSizeKeepTheThemesSizePlusTheCorrection() {
        // a layout's radio button or button that names no android:textSize
        AttributeSet none = Robolectric.buildAttributeSet().build();
        float twoSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, app.getResources().getDisplayMetrics());
        float radioSize = new CustomRadioButton(context).getTextSize();
        assertEquals(radioSize + twoSp, new CustomRadioButton(context, none).getTextSize(), 0.01f);
        float buttonSize = new CustomMaterialButton(context).getTextSize();
        assertEquals(buttonSize + twoSp, new CustomMaterialButton(context, none).getTextSize(), 0.01f);
    }
}
