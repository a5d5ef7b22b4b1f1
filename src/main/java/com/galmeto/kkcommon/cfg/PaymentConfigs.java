package com.galmeto.kkcommon.cfg;

import java.util.List;

/**
 * The payment methods the remote config offers, in the order shown.
 */
public class PaymentConfigs {
    public List<String> methods;
}
