/*
 * Holds a lesson-detail response: DefaultResp's code and message plus one DataBean carrying the
 * lesson's metadata and several nested lists. The main tree runs DataBean to ModulesBean to
 * ContentsBean to ResourcesBean to Srt. Side branches hold the lesson report, extend links,
 * resource games and switches. Every class is a plain field holder: getters return the stored
 * reference, setters overwrite it, and nothing validates, copies or defaults a value beyond Java's
 * own 0, false and null. Only the ContentsBean branch implements Serializable, so only that branch
 * can go through Java object serialization.
 */
package com.cyvonex.nezha.net.bean;

import java.io.Serializable;
import java.util.List;

public class CourseDetialResp extends DefaultResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * An unset list field reads as null, not empty, so code iterating modules, extendList or
     * resourceGames must test for null first.
     */
    public static class DataBean {
        private List<ModulesBean> modules;
        private LessonReportModel lessonReport;
        private List<ExtendListModel> extendList;
        private List<ResourceGames> resourceGames;
        private String lessonTitle;
        private String lessonSubtitle;
        private String lessonCover;
        private int lessonType;
        private long lessonId;
        /**
         * Declared int, while ResourceGames.scheduleId is long. Moving a game's value here needs a
         * narrowing cast, which wraps: 3000000000L becomes -1294967296.
         */
        private int scheduleId;
        /**
         * zip and zipMd5 are stored exactly as given; nothing in these classes fetches the archive
         * or checks a digest against it.
         */
        private String zip;
        private String zipMd5;
        private String version;
        /**
         * stars and weekNum are plain ints with no range check and read 0 when unset.
         */
        private int stars;
        private int weekNum;
        /**
         * JavaBeans introspection names this property teacherRemark, from isTeacherRemark() and
         * setTeacherRemark(), while the field itself is isTeacherRemark. A tool binding by field
         * and one binding by accessor therefore expect different keys.
         */
        private boolean isTeacherRemark;
        private Switches switches;

        public List<ModulesBean> getModules() {
            return modules;
        }

        public void setModules(List<ModulesBean> modules) {
            this.modules = modules;
        }

        public LessonReportModel getLessonReport() {
            return lessonReport;
        }

        public void setLessonReport(LessonReportModel lessonReport) {
            this.lessonReport = lessonReport;
        }

        public List<ExtendListModel> getExtendList() {
            return extendList;
        }

        public void setExtendList(List<ExtendListModel> extendList) {
            this.extendList = extendList;
        }

        public List<ResourceGames> getResourceGames() {
            return resourceGames;
        }

        public void setResourceGames(List<ResourceGames> resourceGames) {
            this.resourceGames = resourceGames;
        }

        public String getLessonTitle() {
            return lessonTitle;
        }

        public void setLessonTitle(String lessonTitle) {
            this.lessonTitle = lessonTitle;
        }

        public String getLessonSubtitle() {
            return lessonSubtitle;
        }

        public void setLessonSubtitle(String lessonSubtitle) {
            this.lessonSubtitle = lessonSubtitle;
        }

        public String getLessonCover() {
            return lessonCover;
        }

        public void setLessonCover(String lessonCover) {
            this.lessonCover = lessonCover;
        }

        public int getLessonType() {
            return lessonType;
        }

        public void setLessonType(int lessonType) {
            this.lessonType = lessonType;
        }

        public long getLessonId() {
            return lessonId;
        }

        public void setLessonId(long lessonId) {
            this.lessonId = lessonId;
        }

        /**
         * scheduleId has a getter but no setter, so nothing in this class assigns it and it stays
         * 0 unless the field is written directly.
         */
        public int getScheduleId() {
            return scheduleId;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getZipMd5() {
            return zipMd5;
        }

        public void setZipMd5(String zipMd5) {
            this.zipMd5 = zipMd5;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getStars() {
            return stars;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public int getWeekNum() {
            return weekNum;
        }

        public void setWeekNum(int weekNum) {
            this.weekNum = weekNum;
        }

        public boolean isTeacherRemark() {
            return isTeacherRemark;
        }

        public void setTeacherRemark(boolean isTeacherRemark) {
            this.isTeacherRemark = isTeacherRemark;
        }

        public Switches getSwitches() {
            return switches;
        }

        public void setSwitches(Switches switches) {
            this.switches = switches;
        }

        /**
         * Holds one boolean. getSubtitle uses the get prefix rather than is, which JavaBeans also
         * accepts for a boolean property, here named subtitle.
         */
        public static class Switches {
            private boolean subtitle;

            public boolean getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(boolean subtitle) {
                this.subtitle = subtitle;
            }
        }

        /**
         * Pairs an img string with a url string, both null when absent; extendList may hold any
         * number of these, including none.
         */
        public static class ExtendListModel {
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * cnName and enName have getters only, so no code here assigns them. The field isOpen is
         * exposed through isOpen() and setOpen() as a property named open. Nothing here interprets
         * status, and data nests one ReportData that may be null.
         */
        public static class LessonReportModel {
            private String cnName;
            private String enName;
            private boolean isOpen;
            private int status;
            private ReportData data;

            public String getCnName() {
                return cnName;
            }

            public String getEnName() {
                return enName;
            }

            public boolean isOpen() {
                return isOpen;
            }

            public void setOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public ReportData getData() {
                return data;
            }

            public void setData(ReportData data) {
                this.data = data;
            }

            /**
             * Holds an int readStatus, 0 when unset, and a url string; nothing here links the
             * status to the url.
             */
            public static class ReportData {
                private int readStatus;
                private String url;

                public int getReadStatus() {
                    return readStatus;
                }

                public void setReadStatus(int readStatus) {
                    this.readStatus = readStatus;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * One resource game entry: name and id strings, a zipUrl with its zipMd5, a savePath, a
         * needUpdate flag and a long scheduleId. savePath and needUpdate have ordinary setters, so
         * any holder of the object can change them after it is built. Nothing here derives
         * needUpdate from the digest or the path.
         */
        public static class ResourceGames {
            private String name;
            private String id;
            private String zipMd5;
            private String zipUrl;
            private String savePath;
            private boolean needUpdate;
            /**
             * Wider than DataBean's int scheduleId. Comparing the two widens the int, so they can
             * be equal only while this value is within int range.
             */
            private long scheduleId;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getZipMd5() {
                return zipMd5;
            }

            public void setZipMd5(String zipMd5) {
                this.zipMd5 = zipMd5;
            }

            public String getZipUrl() {
                return zipUrl;
            }

            public void setZipUrl(String zipUrl) {
                this.zipUrl = zipUrl;
            }

            public String getSavePath() {
                return savePath;
            }

            public void setSavePath(String savePath) {
                this.savePath = savePath;
            }

            public boolean isNeedUpdate() {
                return needUpdate;
            }

            public void setNeedUpdate(boolean needUpdate) {
                this.needUpdate = needUpdate;
            }

            public long getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(long scheduleId) {
                this.scheduleId = scheduleId;
            }
        }

        /**
         * Groups contents under a name and an int type. As in LessonReportModel, cnName and enName
         * are read-only here, and contents is null rather than empty when unset.
         */
        public static class ModulesBean {
            private String name;
            private String cnName;
            private String enName;
            private int type;
            private List<ContentsBean> contents;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCnName() {
                return cnName;
            }

            public String getEnName() {
                return enName;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<ContentsBean> getContents() {
                return contents;
            }

            public void setContents(List<ContentsBean> contents) {
                this.contents = contents;
            }

            /**
             * One content item of a module, holding its resources. Because it implements
             * Serializable and holds List<ResourcesBean>, the list object and everything reachable
             * from it, ResourcesBean and its Srt included, must also be Serializable, or writing
             * the item throws NotSerializableException. No serialVersionUID is declared, so the
             * JVM derives one from the class shape. Adding or removing a member changes that id,
             * and previously serialized copies then no longer read back.
             */
            public static class ContentsBean implements Serializable {
                private long id;
                private String name;
                private int type;
                private int status;
                private int stars;
                /**
                 * finished has a getter but no setter, so nothing in this class assigns it and it
                 * stays false unless the field is written directly.
                 */
                private boolean finished;
                /**
                 * Kept per content item, separate from DataBean's Switches.subtitle; nothing here
                 * combines the two flags.
                 */
                private boolean showSubtitle;
                private List<ResourcesBean> resources;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public int getStars() {
                    return stars;
                }

                public void setStars(int stars) {
                    this.stars = stars;
                }

                public boolean isFinished() {
                    return finished;
                }

                public boolean getShowSubtitle() {
                    return showSubtitle;
                }

                public void setShowSubtitle(boolean showSubtitle) {
                    this.showSubtitle = showSubtitle;
                }

                public List<ResourcesBean> getResources() {
                    return resources;
                }

                public void setResources(List<ResourcesBean> resources) {
                    this.resources = resources;
                }

                /**
                 * One resource entry: a long id, two int codes (type and resourceType), a resource
                 * string, an optional Srt, a params string and a debug flag. params stays one raw
                 * string that nothing here parses. The isDebug field is exposed as a property
                 * named debug. It must be Serializable because a serialized ContentsBean reaches
                 * it through its resources list.
                 */
                public static class ResourcesBean implements Serializable {
                    private long id;
                    private int type;
                    private int resourceType;
                    private String resource;
                    /**
                     * May be null, so read the subtitle resource as getSrt() != null before
                     * getSrt().getResource().
                     */
                    private Srt srt;
                    private String params;
                    private boolean isDebug;

                    public long getId() {
                        return id;
                    }

                    public void setId(long id) {
                        this.id = id;
                    }

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public int getResourceType() {
                        return resourceType;
                    }

                    public void setResourceType(int resourceType) {
                        this.resourceType = resourceType;
                    }

                    public String getResource() {
                        return resource;
                    }

                    public void setResource(String resource) {
                        this.resource = resource;
                    }

                    public Srt getSrt() {
                        return srt;
                    }

                    public void setSrt(Srt srt) {
                        this.srt = srt;
                    }

                    public String getParams() {
                        return params;
                    }

                    public void setParams(String params) {
                        this.params = params;
                    }

                    public boolean isDebug() {
                        return isDebug;
                    }

                    public void setDebug(boolean isDebug) {
                        this.isDebug = isDebug;
                    }

                    /**
                     * Wraps one resource string. It must stay Serializable because ResourcesBean,
                     * written along with ContentsBean, holds a reference to it.
                     */
                    public static class Srt implements Serializable {
                        private String resource;

                        public String getResource() {
                            return resource;
                        }

                        public void setResource(String resource) {
                            this.resource = resource;
                        }
                    }
                }
            }
        }
    }
}
