package com.galvevio.course.service.net.bean.xunfei;

import java.util.ArrayList;

/**
 * Snake_case fields keep the result's key spelling, accuracy_socre included. formatBestScore,
 * formatTotalScore and formatWordScore are separate camelCase fields.
 */
public class Result {
    public String content;                    //评测内容
    public int beg_pos;                //前端点时间
    public int end_pos;                //后端点时间
    public float total_score;        //总分
    public float accuracy_socre;	//准确度得分
    public float fluency_score;		//流畅度得分
    public float standard_score;	//标注分
    public float integrity_score;	//完整度得分
    public String language;                    //评测语言
    public int time_len;                //音频长度
    public String category;                    //类型
    public boolean is_rejected;        //是否拒绝
    public String except_info;                //错误信息
    public ArrayList<Sentence> sentences;    //句子
    public int sentenceId;
    public int formatBestScore;//最佳得分
    public int formatTotalScore;//总得分
    /**
     * Being a CharSequence, it can hold styled text as well as a plain String.
     */
    public CharSequence formatWordScore;//当前得分

}
