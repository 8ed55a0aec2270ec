/*
 * Top-up screen for the user's balance through Alipay. On open it shows a one-entry pay-method
 * list, asks UpdateMoney for the current balance (falling back to the cached one) and offers fixed
 * amounts in a spinner. Paying sends the chosen amount and UID to getAlipayparams. With status
 * "1", getOrderInfo combines the returned sign, order number and fee into a pay string, and Alipay
 * hands that string to PayTask on a worker thread. The result comes back through mHandler on the
 * main thread, where its status code picks the dialog.
 */
package dorterex.myapplication;

import Config.Config;

import Netconnection.UpdateMoney;
import Netconnection.getAlipayparams;

import Pay.PayResult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.dd.CircularProgressButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class Finance extends AppCompatActivity {
    /**
     * getOrderInfo writes both values into every order string.
     */
    public static final String PARTNER = "YOUR_PARTNER_ID";
    public static final String SELLER = "seller@shop.example";
    String uid;
    String money;
    ListView pay_method;
    /*string array for pay method*/
    String method_name[]={"Alipay/支付宝"};
    int method_icon[]={R.drawable.alipay};
    /**
     * Rows for the pay-method list, each a map with "name" (String) and "image" (drawable id),
     * read by Myadapter.
     */
    private List<HashMap<String, Object>> list;
    /**
     * Index of the row marked as selected; it starts at 0, so the first method is marked before
     * any tap.
     */
    private int cur_pos=0;

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj holds the raw result string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /*
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                      */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The screen closes once the user confirms, so the dialog is seen.
                        new SweetAlertDialog(Finance.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Good job!")
                                .setContentText("Charging Success")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                })
                                .show();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // Like success, a pending result closes the screen once confirmed;
                            // only the failure dialog below leaves the user here to try again.
                            new SweetAlertDialog(Finance.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Need to confirm")
                                    .setContentText("We need to confirm")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    })
                                    .show();

                        } else {
                            // 其他值就可以判断为支付失败,包括用户主动取消支付,或者系统返回的错误
                            new SweetAlertDialog(Finance.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Failed")
                                    .setContentText("Please try again or contact us")
                                    .setConfirmText("Ok")
                                    .show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //设置返回键可用
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        uid=Config.getCachedUID(this);
         money=Config.getCachedUserinfo(this,Config.KEY_money);
        final TextView money_textview=(TextView)findViewById(R.id.finance_money);
        pay_method=(ListView)findViewById(R.id.listview1);
        list=new ArrayList<HashMap<String,Object>>();
        // list is filled before the adapter is created and attached, because getCount and getView
        // read it.
        setData();
        final Myadapter adapter=new Myadapter(this);
        pay_method.setAdapter(adapter);
        pay_method.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        pay_method.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the marker moves; the chosen method is not passed to the payment request.
                cur_pos=position;
                // Redraws the rows, so getView compares each row with the new cur_pos.
                adapter.notifyDataSetChanged();

            }
        });
        //update money
        new UpdateMoney(uid,new UpdateMoney.SuccessCallback() {
            @Override
            public void onSuccess(String balance) {
                // The fresh balance replaces the label and also overwrites the cached value under
                // KEY_money.
                money_textview.setText(balance);
                Config.cacheUserinfor(Finance.this,balance,Config.KEY_money);
            }
        }, new UpdateMoney.FailCallback() {
            @Override
            public void onFail(int status) {
                // The cached balance is shown when it can't be refreshed.
                money_textview.setText(money);
            }
        });
        final NiceSpinner niceSpinner = (NiceSpinner) findViewById(R.id.amounts_EB);
       // Fixed top-up amounts as text; the selected text itself is sent as the amount.
       final LinkedList<String> dataset = new LinkedList<>(Arrays.asList("10", "20", "50", "100", "200", "300", "500", "700", "1000"));

        final CircularProgressButton pay= (CircularProgressButton) findViewById(R.id.finance_pay);

        niceSpinner.setTextColor(Color.BLACK);
        // Index 4 of the dataset is "200".
        niceSpinner.setSelectedIndex(4);
        niceSpinner.attachDataSource(dataset);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: picking index 2 sets the label to "Pay 50".
                pay.setText("Pay "+ dataset.get(i).toString() );
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Sets the label from the spinner's current text before any selection event.
        pay.setText("Pay "+niceSpinner.getText().toString());
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               System.out.println("pay_method"+pay_method.getCheckedItemPosition());
                // The spinner's current text is the amount sent; the getCheckedItemPosition result
                // above is only logged.
                new getAlipayparams(niceSpinner.getText().toString(), uid, new getAlipayparams.SuccessCallback() {
                    @Override
                    public void onSuccess(String sign,String order_sn,String status,String total_fee) {
                        // Only status "1" continues to payment; any other status in a success
                        // reply does nothing visible.
                        if (status.equals("1")) {
                            System.out.println("successalipay" + sign);
                            String orderInfo = getOrderInfo("Charge EB", "Charge EB", total_fee, order_sn);
                            // Example: for a sign S the string ends with
                            // &sign="S"&sign_type="RSA", appended after the last order field.
                            String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

                            Alipay( payInfo);
                        }

                    }
                }, new getAlipayparams.FailCallback() {
                    @Override
                    public void onFail(int status) {
                        new SweetAlertDialog(Finance.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Failed")
                                .setContentText("Please try again or contact us")
                                .setConfirmText("Ok")
                                .show();
                        System.out.println("alipayfailed");
                    }
                });

            }
        });

    }
    /**
     * pay() does not return until the Alipay flow ends, so it runs on a new thread; the result
     * string goes to mHandler tagged SDK_PAY_FLAG.
     */
    private void Alipay(final String payInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(Finance.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {

        return "sign_type=\"RSA\"";
    }

    /**
     * Builds the order as key="value" pairs joined by &, in a fixed field order, with each value
     * placed inside double quotes as given and no escaping. The caller passes the same text for
     * subject and body, and price is the total_fee from the server.
     */
    private String getOrderInfo(String subject,String body,String price, String out_trade_no) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://www.shop.example/index.php?m=api&a=response"
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"\"";

        return orderInfo;
    }

    /**
     * Holder for one row's views; getView builds a new one on each call and never keeps it on the
     * view.
     */
    class ViewHold{
        private ImageView img1;
        private ImageView img2;
        private TextView tv2;
    }

    private void setData() {
        HashMap<String, Object> map = null;
        // The bound 1 is fixed, so only the first entry of method_name and method_icon becomes a
        // row, however long the arrays are.
        for (int i = 0; i < 1; i++) {
            map = new HashMap<String, Object>();
            map.put("name", method_name[i]);
            // The icon id is autoboxed to an Integer, which matches the cast in getView.
            map.put("image", method_icon[i]);

            list.add(map);
        }
    }

    /**
     * Adapter over list; it reads cur_pos to decide which row shows the selected marker.
     */
    private class Myadapter extends BaseAdapter{
        private LayoutInflater inflater;

        public Myadapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = inflater.inflate(R.layout.pay_method_list, null,false);
            HashMap<String, Object> item = list.get(position);
            ViewHold vh = new ViewHold();
            vh.img1=(ImageView)view.findViewById(R.id.methodlist_icon);
            vh.img2=(ImageView)view.findViewById(R.id.methodlist_select);
            vh.tv2=(TextView)view.findViewById(R.id.methodlist_text);
            System.out.println("hashmap is"+item.get("name").toString());
            System.out.println("listget" + String.valueOf(list.get(position)));
            vh.tv2.setText( item.get("name").toString() );
            vh.img1.setBackgroundResource((Integer)( item.get("image")));
            // Every row starts with the unselected marker and only the row at cur_pos switches to
            // the selected one, so at most one row is marked.
            vh.img2.setBackgroundResource(R.drawable.paymethod_select);
            // mark the currently chosen pay method
            if(cur_pos==position){
            vh.img2.setBackgroundResource(R.drawable.paymethod_selected);
            }
            return view;
        }
    }
}
