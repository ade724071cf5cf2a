// Stand-in for the VIP billing service (not served); answers unpaid.
package stub.billing;

import com.talvizo.fdjs.aeight.loginAndVip.model.VipGoodsModel;

public final class BillingService {
    private static boolean paidForTests;

    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public static void pay(VipGoodsModel goods, Callback callback) {
        callback.onResult(paidForTests, paidForTests ? "支付成功" : "支付未完成");
    }

    public interface Callback {
        void onResult(boolean paid, String msg);
    }
}
