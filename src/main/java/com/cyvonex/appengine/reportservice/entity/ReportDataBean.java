/*
 * Holds the report that ReportService serializes with Gson and sends to the H5 page: the class and
 * user ids, an optional device block and an optional list of network samples. Field names become
 * the JSON keys, so renaming a field changes what the page receives. @Keep stops the shrinker from
 * renaming or removing these classes.
 */
package com.cyvonex.appengine.reportservice.entity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReportDataBean {

    private String onlineClassId;
    private String userId;
    private DeviceBean device;
    /**
     * ReportService sets this to its live sample list, not a copy, so the report must be
     * serialized before that list is cleared.
     */
    private List<VideoDataBean> networkReportDTOList;

    public String getOnlineClassId() {
        return onlineClassId;
    }

    public void setOnlineClassId(String onlineClassId) {
        this.onlineClassId = onlineClassId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public List<VideoDataBean> getNetworkReportDTOList() {
        return networkReportDTOList;
    }

    public void setNetworkReportDTOList(List<VideoDataBean> networkReportDTOList) {
        this.networkReportDTOList = networkReportDTOList;
    }

    @Keep
    public static class DeviceBean {

        private int processorCount;
        private String osversion;
        private String model;
        private MemoryBean memory;

        public int getProcessorCount() {
            return processorCount;
        }

        public void setProcessorCount(int processorCount) {
            this.processorCount = processorCount;
        }

        public String getOsversion() {
            return osversion;
        }

        public void setOsversion(String osversion) {
            this.osversion = osversion;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public MemoryBean getMemory() {
            return memory;
        }

        public void setMemory(MemoryBean memory) {
            this.memory = memory;
        }

        /**
         * ReportService leaves this nested block null, so it is omitted from the JSON.
         */
        public static class MemoryBean {

            private int valueA;
            private int valueB;
            private int valueC;

            public int getValueA() {
                return valueA;
            }

            public void setValueA(int valueA) {
                this.valueA = valueA;
            }

            public int getValueB() {
                return valueB;
            }

            public void setValueB(int valueB) {
                this.valueB = valueB;
            }

            public int getValueC() {
                return valueC;
            }

            public void setValueC(int valueC) {
                this.valueC = valueC;
            }
        }
    }
}
