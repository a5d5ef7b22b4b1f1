/*
 * Shows the refund details of one order: the amount, the reason, proof photos and a two-state
 * progress marker. The order arrives as an intent extra. If it already carries refund data the
 * screen renders at once; otherwise it asks the server for the order by number and renders when a
 * successful reply arrives. refreshRefundInfo is the only method that writes the detail views, so
 * initViews has to run before it. The inner adapter lays the proof thumbnails out in a
 * three-column grid and opens a photo viewer on tap.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderInfoReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.RefundImage;
import com.galmeto.meshow.room.struct.RefundInfo;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class OrderRefundActivity extends BaseActivity {
    private String orderNo;
    private OrderInfo orderInfo;

    private TextView refundMoneyText, refundReasonText, refundProofText;
    private GridView proofGrid;
    private View scheduleLine;
    private ImageView scheduleCircle;
    private TextView scheduleText;
    private OrderRefundAdapter proofAdapter;
    /**
     * Selects the header's right button: 1 for customer service, 2 for platform contact. The value
     * comes from the caller's type extra.
     */
    private int refundType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_order_refund_activity);
        Intent intent = getIntent();
        if (intent != null) {
            orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
            if (orderInfo != null) {
                orderNo = orderInfo.orderNo;
            }
            // A missing type extra keeps refundType at 1.
            refundType = intent.getIntExtra("type", 1);
        }
        initViews();
        // Views are found before either branch, because both the immediate render and the later
        // server reply write into them.
        if (orderInfo.refundInfo == null) {
            loadOrderInfo();
        } else {
            refreshRefundInfo();
        }
    }

    private void loadOrderInfo() {
        // Without an order number no request is made, and the detail views keep their initial
        // state.
        if (!TextUtils.isEmpty(orderNo)) {
            HttpTaskManager.getInstance()
                    .addTask(new GetOrderInfoReq(this, orderNo
                            , new IHttpCallback<ObjectValueParser<OrderInfo>>() {
                        @Override
                        public void onResponse(ObjectValueParser<OrderInfo> parser) throws Exception {
                            // A failed reply is ignored. On success the fetched order replaces the
                            // one from the intent before the views are refreshed.
                            if (parser.isSuccess()) {
                                orderInfo = parser.getValue();
                                refreshRefundInfo();
                            }
                        }
                    }));
        }
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_refund_after_sales);
        TextView rightText = ((TextView) findViewById(R.id.right_bt_text));
        // Any type other than 1 or 2 leaves the button's layout text in place, and its click does
        // nothing.
        if (refundType == 1) {
            rightText.setText(getString(R.string.kk_customer_service));
        } else if (refundType == 2) {
            rightText.setText(getString(R.string.kk_contact_platform_buyer));
        }
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundType == 1) {
                    MeshowUtil.contactCustomerService(OrderRefundActivity.this, orderInfo);
                } else if (refundType == 2) {
                    MeshowUtil.contactPlatform(OrderRefundActivity.this, orderInfo);
                }
            }
        });
        refundMoneyText = (TextView) findViewById(R.id.refund_money_tv);
        refundReasonText = (TextView) findViewById(R.id.refund_reason_tv);
        refundProofText = (TextView) findViewById(R.id.refund_proof_tv);
        // The no-proof text starts hidden, and refreshRefundInfo shows it only when the refund has
        // no images.
        refundProofText.setVisibility(View.GONE);
        proofGrid = (GridView) findViewById(R.id.proof_grid);
        // Three stretched columns match the cell size getView computes: a third of the screen
        // width left after 56 dp.
        proofGrid.setNumColumns(3);
        proofGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        scheduleLine = findViewById(R.id.schedule_line);
        scheduleCircle = (ImageView) findViewById(R.id.schedule_circle);
        scheduleText = (TextView) findViewById(R.id.schedule_tv);
        proofAdapter = new OrderRefundAdapter(this);
        proofGrid.setAdapter(proofAdapter);
    }

    private void refreshRefundInfo() {
        if (orderInfo == null)
            return;
        if (orderInfo.refundInfo != null) {
            RefundInfo refundInfo = orderInfo.refundInfo;
            // refundPrice is in hundredths, so 2550 shows as ¥25.50.
            refundMoneyText.setText("¥" + String.format("%.2f", refundInfo.refundPrice / 100.0));
            if (!TextUtils.isEmpty(refundInfo.refundDesc)) {
                refundReasonText.setText(refundInfo.refundDesc);
            } else {
                refundReasonText.setText(getString(R.string.kk_none));
            }
            // A null or empty image list leaves the grid empty and reveals the no-proof text
            // instead.
            if (refundInfo.refundUrls != null && refundInfo.refundUrls.size() != 0) {
                proofAdapter.setRefundImages(refundInfo.refundUrls);
            } else {
                refundProofText.setVisibility(View.VISIBLE);
            }
        }
        // 5: refund in progress, 6: refund finished
        if (orderInfo.orderState == 5) {
            // State 5 sets the line, circle and text to the dddddd and 999999 resources, and state
            // 6 switches them to the ffb300 and 333333 ones. Any other state keeps the layout's
            // look.
            scheduleLine.setBackgroundResource(R.color.kk_dddddd);
            scheduleCircle.setBackgroundResource(R.drawable.kk_frame_circle_dddddd_bg);
            scheduleText.setTextColor(ContextCompat.getColor(this, R.color.kk_999999));
        } else if (orderInfo.orderState == 6) {
            scheduleLine.setBackgroundResource(R.color.kk_ffb300);
            scheduleCircle.setBackgroundResource(R.drawable.kk_solid_circle_ffb300_bg);
            scheduleText.setTextColor(ContextCompat.getColor(this, R.color.kk_333333));
        }
    }

    /**
     * Feeds proof thumbnails to the grid, reusing row views through a ViewHolder kept in each
     * view's tag.
     */
    public class OrderRefundAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<RefundImage> refundImages;

        public OrderRefundAdapter(Context context) {
            this.context = context;
        }

        /**
         * The images are copied into the adapter's own list, replacing any earlier set.
         */
        public void setRefundImages(ArrayList<RefundImage> refundImages) {
            if (this.refundImages == null) {
                this.refundImages = new ArrayList<>();
            } else {
                this.refundImages.clear();
            }
            this.refundImages.addAll(refundImages);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return refundImages == null ? 0 : refundImages.size();
        }

        @Override
        public Object getItem(int position) {
            return refundImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_order_refund_adapter_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.body = (RelativeLayout) convertView.findViewById(R.id.body);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.addView = (RelativeLayout) convertView.findViewById(R.id.add_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.body.getLayoutParams();
            // The size is set on every bind, recycled rows included. On a 1080 px screen where 56
            // dp comes to 168 px, each cell is (1080 − 168) / 3 = 304 px, and the height is set
            // equal to the width.
            params.width = (Global.screenWidth - Util.dip2px(context, 56.0F)) / 3;
            params.height = params.width;
            viewHolder.body.setLayoutParams(params);

            // The add tile in the item layout is hidden and the image shown, since this grid only
            // displays existing proof.
            viewHolder.addView.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            String imgUrl = refundImages.get(position).phoneSmall;
            // Glide loads the small image as a bitmap, and an empty URL skips loading.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(context).load(imgUrl).asBitmap().into(viewHolder.image);
            }
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Every image is passed with both its small and big URLs, and the tapped
                        // position as the start, so the viewer can page through all the proofs.
                        ArrayList<PhotoImage> photoImages = new ArrayList<>();
                        for (RefundImage info : refundImages) {
                            photoImages.add(new PhotoImage(info.phoneSmall, info.phoneBig, 0, 0));
                        }
                        Intent intent = new Intent(context,
                                Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
                        intent.putExtra("dynamic_img", photoImages);
                        intent.putExtra("viewStart", position);
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout body;
            ImageView image;
            RelativeLayout addView;
        }

    }
}
