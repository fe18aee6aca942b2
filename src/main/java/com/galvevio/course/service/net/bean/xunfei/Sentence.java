package com.galvevio.course.service.net.bean.xunfei;

import java.util.ArrayList;

/**
 * Element of Result.sentences, carrying its own scores and its words.
 */
public class Sentence {
    public int index;					//索引
    public String content;				//评测文本
    public int beg_pos;					//前端点时间
    public int end_pos;					//后端点时间
    public float total_score;			//总分
    public int time_len;				//音频时长
    public int word_count;				//句子单词数
    public ArrayList<Word> words;		//单词
}
