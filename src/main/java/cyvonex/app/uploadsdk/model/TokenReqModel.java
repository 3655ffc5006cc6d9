/*
 * Plain holder for the fields of a token request: a lesson id, a student id, a request token, and
 * two nested descriptors that each pair a number with a suffix. Every field is private and has
 * only a setter, so the class itself never reads any value back.
 */
package cyvonex.app.uploadsdk.model;

public class TokenReqModel {
    private String lessonId;  //课程id
    private String studentId;  //学生id
    private TokenReqModel.HeadInfo headInfos;  //头像信息
    private TokenReqModel.AudioInfo audioInfos;  //语音信息
    private String requestToken;  //请求token

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setHeadInfos(TokenReqModel.HeadInfo headInfos) {
        this.headInfos = headInfos;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setAudioInfos(TokenReqModel.AudioInfo audioInfos) {
        this.audioInfos = audioInfos;
    }

    /**
     * Count-and-suffix pair for the head entry; like the outer class, it only exposes setters.
     */
    public static class HeadInfo {
        private int num;
        private String suffix;

        public void setNum(int num) {
            this.num = num;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * Same count-and-suffix shape as HeadInfo, kept as a separate type for the audio entry.
     */
    public static class AudioInfo {
        private int num;
        private String suffix;

        public void setNum(int num) {
            this.num = num;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

}
