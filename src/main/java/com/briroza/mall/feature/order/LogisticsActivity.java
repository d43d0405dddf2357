/*
 * Shows the tracking history of one shipment. open packs order shipping number, express code,
 * company and thumbnail into a bundle that onGetBundle reads back; initActivity builds the row
 * adapter and header texts, then getData loads the steps by the shipping number. Each row turns
 * its timestamp into a two-line form and makes every run of digits in its text a tap that offers
 * to dial it. The contact phone comes only from the response, not from the bundle.
 */
package com.briroza.mall.feature.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.order.LogisticsBean;
import com.briroza.mall.bean.order.TransitStep;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.widget.TipLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticsActivity extends BaseActivity {

    /**
     * These empty defaults are overwritten in onGetBundle, where a missing key yields null;
     * contactPhone is never read from the bundle, so the header first shows it empty.
     */
    private String expressCode = "";
    private String shippingCompany = "";
    private String contactPhone = "";
    private String thumbnail = "";
    /**
     * The only value sent to getLogistics, so it must be in the bundle for a useful request.
     */
    private String orderShippingSn;

    @BindView(R.id.iv_logistics)
    ImageView ivLogistics;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.tv_expressCode)
    TextView tvExpressCode;
    @BindView(R.id.tv_shippingCompany)
    TextView tvShippingCompany;
    @BindView(R.id.tv_contactPhone)
    TextView tvContactPhone;

    /**
     * Created in initActivity before getData runs, since the success callback adds rows to it.
     */
    private QuickAdapter<TransitStep> adapter;

    /**
     * The four keys written here are exactly the ones onGetBundle reads back.
     */
    public static void open(@NonNull BaseActivity context, String orderShippingSn, String expressCode, String shippingCompany, String thumbnail) {
        Bundle bundle = new Bundle();
        bundle.putString("orderShippingSn", orderShippingSn);
        bundle.putString("expressCode", expressCode);
        bundle.putString("shippingCompany", shippingCompany);
        bundle.putString("thumbnail", thumbnail);
        context.startActivity(bundle, LogisticsActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        orderShippingSn = bundle.getString("orderShippingSn");
        expressCode = bundle.getString("expressCode");
        shippingCompany = bundle.getString("shippingCompany");
        thumbnail = bundle.getString("thumbnail");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("订单跟踪");
        // Builds one row per TransitStep: time, text, position icon, and clickable digit runs.
        adapter = new QuickAdapter<TransitStep>(this, R.layout.item_logistics) {
            @Override
            protected void convert(BaseAdapterHelper helper, final TransitStep item) {
                TextView content = helper.getView(R.id.tv_content);

                try {
                    // For a time shaped like "YYYY-MM-DD hh:mm:ss", substring(5) drops "YYYY-" and
                    // the cut at the last colon drops the seconds, giving "MM-DD" over "hh:mm".
                    if (!CheckUtil.isNull(item.time)) {
                        String[] dateTimeStr = item.time.split(" ");
                        String dateStr = dateTimeStr[0].substring(5);
                        String time = dateTimeStr[1].substring(0, dateTimeStr[1].lastIndexOf(":"));
                        helper.setText(R.id.tv_time, dateStr + "\n" + time);
                    } else {
                        helper.setText(R.id.tv_time, item.time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.setText(R.id.tv_time, item.time);
                }


                // Appending "" makes a null context show as the text "null" rather than throwing.
                helper.setText(R.id.tv_content, item.context + "");

                // Only the first row gets the current-location icon; every later row gets the
                // past-step icon.
                if (helper.getPosition() == 0) {
                    helper.setImageResource(R.id.iv_location, R.drawable.icon_wl_now);
                } else {
                    helper.setImageResource(R.id.iv_location, R.drawable.icon_wl_last);
                }

                //解析字符串中的手机号，让可以点击拨打
                String stepText = content.getText() + "";//给定义一个字符串
                // The text is read back from the view just filled, so the spans cover exactly what
                // is displayed.
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(stepText);
                // Any run of one or more digits matches, so "parcel 42 at hub 7" yields two spans,
                // "42" and "7".
                Pattern mPattern = Pattern.compile("(\\d+)");//正则表达式
                Matcher phoneMatcher = mPattern.matcher(stepText);
                while (phoneMatcher.find()) {//循环取出字符串里面的号码
                    final String group = phoneMatcher.group();
                    ClickableSpan dialSpan = new ClickableSpan() {
                        public void onClick(View view) {
                            new AlertDialog.Builder(context)
                                    .setMessage(group)
                                    .setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int w) {
                                            //拨打电话
                                            Intent iphoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + group));
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in; the user still places the call.
                                            startActivity(iphoneIntent);
                                        }
                                    })
                                    .show();
                        }
                    };
                    mSpannableStringBuilder.setSpan(dialSpan, phoneMatcher.start(), phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//在这里设置点击属性
                }
                content.setText(mSpannableStringBuilder);
                // Without LinkMovementMethod the TextView does not pass taps to
                // ClickableSpan.onClick.
                content.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };

        listView.setAdapter(adapter);

        GlideUtil.loadUndistorted(thumbnail, ivLogistics);
        tvExpressCode.setText(String.format("快递单号:%1$s", expressCode));
        tvShippingCompany.setText(String.format("快递公司:%1$s", shippingCompany));
        // contactPhone is still empty here; getData replaces this line when the response has a
        // carrier phone.
        tvContactPhone.setText(String.format("联系号码:%1$s", contactPhone));
        getData();
    }

    /**
     * TipLayout moves from loading to content on success or to a network-error state on failure.
     */
    private void getData() {
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(OrderApi.class).
                getLogistics(orderShippingSn)
                .compose(LogisticsActivity.this.<LogisticsBean>applySchedulers())
                .subscribe(new RequestCallBack<LogisticsBean>() {
                    @Override
                    public void success(LogisticsBean response) {
                        tipLayout.showContent();
                        // A null or empty step list leaves the adapter untouched, so the list
                        // stays blank.
                        if (response.transitSteps != null && response.transitSteps.size() > 0)
                            adapter.addAll(response.transitSteps);

                        // Both the carrier and its phone must be present, otherwise the empty
                        // contact line stays.
                        if (response.deliveryCorp != null && response.deliveryCorp.phone != null) {
                            tvContactPhone.setText(String.format("联系号码:%1$s", response.deliveryCorp.phone));
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        showMessage(msg);
                        tipLayout.showNetError();
                    }
                });
    }
}
