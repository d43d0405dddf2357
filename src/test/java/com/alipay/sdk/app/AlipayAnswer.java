package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in: only tests may make it answer paid. */
public class AlipayAnswer {
    public static void paid(boolean paid) {
        PayTask.paidForTests = paid;
    }
}
