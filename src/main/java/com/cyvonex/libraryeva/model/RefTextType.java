/*
 * Reference text kinds with integer codes grouped by range: below 13 for evaluation and talk, the
 * 100s for recognition, 200 for vad and the 300s for online evaluation.
 */
package com.cyvonex.libraryeva.model;

import androidx.annotation.Keep;

@Keep
public enum RefTextType {


    en_word(0), en_sentence(1), en_chapter(2),
    ai_talk(3),nature_talk(4),
    cn_word(10), cn_sentence(11), cn_chapter(12),

    en_recognition(100),
    en_rt_recognition(101),
    cn_recognition(110),
    cn_rt_recognition(111),

    vad(200),

    eval_realtime(301),
    eval_online_word(302) ,
    eval_online_sent(303),
    eval_online_spell(305);
    private int value;

    RefTextType(int v) { value = v; }

    public int value() {
        return value;
    }
}
