package dotsdk.iyinghun.com.mc_pay_manager;

/**
 * Result codes of the pay manager, as BuyManager.pay reports them.
 */
public class ERROR_CODE {

    /** The payment went through (the pay callback's code 32). */
    public static final int BNPAY_ON_FINISHED_SUCCESS = 32;
}
