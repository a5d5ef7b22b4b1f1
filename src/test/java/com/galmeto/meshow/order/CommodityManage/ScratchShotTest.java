package com.galmeto.meshow.order.CommodityManage;

import static com.galmeto.meshow.order.CommodityManage.CommodityManageActivityTest.login;
import static com.galmeto.meshow.order.CommodityManage.CommodityManageActivityTest.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScratchShotTest {
    @Test
    public void shot() throws Exception {
        login(10000001);
        CommodityManageActivity activity = Robolectric.buildActivity(CommodityManageActivity.class).setup().get();
        CommonBarIndicator counts = activity.findViewById(R.id.manage_bar_indicator);
        waitFor(() -> counts.getChildCount() == 2 && "On sale (13)".contentEquals(((TextView) counts.getChildAt(0)).getText()));
        for (int k = 0; k < 50; k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/commodity_manage.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
