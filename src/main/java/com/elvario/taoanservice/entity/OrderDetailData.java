/*
 * Read-only view of one order. The top-level fields track the worker's progress through the steps,
 * each with its display time, while the nested OrderDataBean holds the customer's order and its
 * two name-only beans hold service types and skills. Every field has a getter and none has a
 * setter, so unset text reads as null and unset numbers read as 0.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * One order as the worker sees it. state is fresh, accepted, enroute, working, finished, paid or
 * done; executantType is "company" or "person". Times of the steps are display text, amounts
 * are in fen (1/100 yuan). orderData holds what the customer ordered.
 */
public class OrderDetailData {
    private int id;
    /**
     * superOrderId is separate from id, and GetQRCodeRequestModel's id takes the super order id,
     * not this one.
     */
    private int superOrderId;
    private String state;
    private String stateDesc;
    private String executantType;
    private String acceptTime;
    private String waygoingTime;
    private String serveStartTime;
    /**
     * These are the photo URL lists for the start and end of service. Each is null if never set,
     * so check it before iterating.
     */
    private ArrayList<String> serveStartImages;
    private String serveEndTime;
    private ArrayList<String> serveEndImages;
    private String serveNote;
    private String receiveFeeTime;
    /**
     * receiveFee is a long in fen: 12345 divided by 100 gives 123.45 yuan.
     */
    private long receiveFee;
    private String endTime;
    private OrderDataBean orderData;

    public int getId() {
        return id;
    }

    public int getSuperOrderId() {
        return superOrderId;
    }

    public String getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public String getExecutantType() {
        return executantType;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getWaygoingTime() {
        return waygoingTime;
    }

    public String getServeStartTime() {
        return serveStartTime;
    }

    public ArrayList<String> getServeStartImages() {
        return serveStartImages;
    }

    public String getServeEndTime() {
        return serveEndTime;
    }

    public ArrayList<String> getServeEndImages() {
        return serveEndImages;
    }

    public String getServeNote() {
        return serveNote;
    }

    public String getReceiveFeeTime() {
        return receiveFeeTime;
    }

    public long getReceiveFee() {
        return receiveFee;
    }

    public String getEndTime() {
        return endTime;
    }

    public OrderDataBean getOrderData() {
        return orderData;
    }

    /**
     * The order itself. type is "booking" (with the booked day and time ranges) or "instant";
     * createdTime and onsiteTime are epoch milliseconds. A zero lat/lng means no coordinates.
     */
    public static class OrderDataBean {
        private String no;
        private String type;
        /**
         * These are longs because current epoch milliseconds are far beyond the int range.
         */
        private long createdTime;
        private long onsiteTime;
        /**
         * The getter for isCharged is named isIsCharged because the field name already starts with
         * "is". chargeAmount is in fen, like receiveFee.
         */
        private boolean isCharged;
        private long chargeAmount;
        private String remark;
        private String requirement;
        private String customerName;
        private String telephone;
        private String serveAddressString;
        /**
         * A primitive double cannot be null, so a missing coordinate reads as 0.0, which is why
         * zero is the no-coordinates marker.
         */
        private double lat;
        private double lng;
        private String serveDestAddressString;
        /**
         * dest_lat and dest_lng go with serveDestAddressString, apart from the serve address pair
         * above, and their getters keep the underscore names.
         */
        private double dest_lat;
        private double dest_lng;
        /**
         * The booking bounds are separate strings, one begin/end pair for days and one for times,
         * and each stays null when not set.
         */
        private String bookingOnsiteBeginDay;
        private String bookingOnsiteEndDay;
        private String bookingOnsiteBeginTime;
        private String bookingOnsiteEndTime;
        /**
         * Each element of serviceTypes and skills carries only a name, so two entries with the
         * same name cannot be told apart.
         */
        private ArrayList<ServiceTypesBean> serviceTypes;
        private ArrayList<SkillsBean> skills;

        public String getNo() {
            return no;
        }

        public String getType() {
            return type;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public long getOnsiteTime() {
            return onsiteTime;
        }

        public boolean isIsCharged() {
            return isCharged;
        }

        public long getChargeAmount() {
            return chargeAmount;
        }

        public String getRemark() {
            return remark;
        }

        public String getRequirement() {
            return requirement;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getServeAddressString() {
            return serveAddressString;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getServeDestAddressString() {
            return serveDestAddressString;
        }

        public double getDest_lat() {
            return dest_lat;
        }

        public double getDest_lng() {
            return dest_lng;
        }

        public String getBookingOnsiteBeginDay() {
            return bookingOnsiteBeginDay;
        }

        public String getBookingOnsiteEndDay() {
            return bookingOnsiteEndDay;
        }

        public String getBookingOnsiteBeginTime() {
            return bookingOnsiteBeginTime;
        }

        public String getBookingOnsiteEndTime() {
            return bookingOnsiteEndTime;
        }

        public ArrayList<ServiceTypesBean> getServiceTypes() {
            return serviceTypes;
        }

        public ArrayList<SkillsBean> getSkills() {
            return skills;
        }

        public static class ServiceTypesBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class SkillsBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
