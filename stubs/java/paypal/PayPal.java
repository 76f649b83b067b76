/*
 * Stand-in for PayPal (billing is not rebuilt here): no payment goes through, so every package it
 * is asked to pay for stays unpaid.
 */
package paypal;

public class PayPal {

    public static boolean pay(String rp_id) {
        return false;
    }
}
