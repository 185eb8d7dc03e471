/*
 * Holds a payment outcome (message and code) and can be sent between components as a Parcelable.
 * It also carries a hasDispatch flag that CallbackManager sets so the outcome is reported only
 * once.
 */
package com.q1.sdk.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.q1.sdk.entity.PaymentResult;

public class PaymentBo implements Parcelable {
    public String message;
    public int code;
    public boolean hasDispatch;

    public PaymentBo() {
    }

    public PaymentBo(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: message, code, then
     * hasDispatch as one byte, where any non-zero value means true.
     */
    protected PaymentBo(Parcel in) {
        message = in.readString();
        code = in.readInt();
        hasDispatch = in.readByte() != 0;
    }

    /**
     * Copies only message and code; hasDispatch is left out of the result.
     */
    public PaymentResult transform2PaymentResult() {
        PaymentResult result = new PaymentResult();
        result.setMessage(message);
        result.setResult(code);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(code);
        dest.writeByte((byte) (hasDispatch ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentBo> CREATOR = new Creator<PaymentBo>() {
        @Override
        public PaymentBo createFromParcel(Parcel in) {
            return new PaymentBo(in);
        }

        @Override
        public PaymentBo[] newArray(int size) {
            return new PaymentBo[size];
        }
    };
}
