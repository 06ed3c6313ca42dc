/*
 * Nested data of a response: needAd, convertedRmb and a bonusItem with id and showType. Each class
 * writes its fields in a fixed order, and its Parcel constructor reads them back in that same
 * order. The levels nest through writeParcelable and readParcelable, so each level is rebuilt by
 * its own CREATOR.
 */
package com.gardetor.bearsports.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model of the sport popup response; Parcelable so ExchangeFragmentDialog can keep it in its
 * arguments.
 */
public class ExchangeInfoBean implements Parcelable {

    /**
     * May be null; writeParcelable writes a null marker and readParcelable then returns null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    protected ExchangeInfoBean(Parcel in) {
        // DataBean's class loader lets the reader find its CREATOR when the parcel is read back,
        // e.g. when dialog arguments are restored.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors among the contents.
        return 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparceling.
     */
    public static final Creator<ExchangeInfoBean> CREATOR = new Creator<ExchangeInfoBean>() {
        @Override
        public ExchangeInfoBean createFromParcel(Parcel in) {
            return new ExchangeInfoBean(in);
        }

        @Override
        public ExchangeInfoBean[] newArray(int size) {
            return new ExchangeInfoBean[size];
        }
    };

    public static class DataBean implements Parcelable {

        private boolean needAd;
        private String convertedRmb;
        private BonusItemBean bonusItem;

        public boolean isNeedAd() {
            return needAd;
        }

        public String getConvertedRmb() {
            return convertedRmb;
        }

        public BonusItemBean getBonusItem() {
            return bonusItem;
        }

        /**
         * Reads in the order needAd, convertedRmb, bonusItem, which must stay the same as
         * writeToParcel; a change to only one side misreads every later field.
         */
        protected DataBean(Parcel in) {
            // A boolean travels as one byte: true is written as 1 and read back as 1 != 0, which
            // is true.
            needAd = in.readByte() != 0;
            convertedRmb = in.readString();
            bonusItem = in.readParcelable(BonusItemBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (needAd ? 1 : 0));
            dest.writeString(convertedRmb);
            // bonusItem may be null, which round-trips as null.
            dest.writeParcelable(bonusItem, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    public static class BonusItemBean implements Parcelable {

        private String id;
        private String showType;

        public String getId() {
            return id;
        }

        public String getShowType() {
            return showType;
        }

        /**
         * Order id then showType, matching writeToParcel.
         */
        protected BonusItemBean(Parcel in) {
            id = in.readString();
            showType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(showType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BonusItemBean> CREATOR = new Creator<BonusItemBean>() {
            @Override
            public BonusItemBean createFromParcel(Parcel in) {
                return new BonusItemBean(in);
            }

            @Override
            public BonusItemBean[] newArray(int size) {
                return new BonusItemBean[size];
            }
        };
    }
}
