package com.velrodex.sms.ui2;

/**
 * One row of a delivery report: the labelled recipient, the labelled status and, for SMS, the
 * delivery time in milliseconds as a string (null when unknown).
 */
public class DeliveryReportItem {
    public final String recipient;
    public final String status;
    public final String timestamp;

    public DeliveryReportItem(String recipient, String status) {
        this(recipient, status, null);
    }

    public DeliveryReportItem(String recipient, String status, String timestamp) {
        this.recipient = recipient;
        this.status = status;
        this.timestamp = timestamp;
    }
}
