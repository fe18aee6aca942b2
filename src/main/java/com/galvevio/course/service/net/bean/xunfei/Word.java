package com.galvevio.course.service.net.bean.xunfei;

import java.util.ArrayList;

public class Word {
    public String content;			//单词
    public int index;				//索引
    public int global_index;		//全局索引
    public int beg_pos;				//前端点时间
    public int end_pos;				//后端点时间
    public int time_len;			//音频时长
    public float total_score;		//总分
    /**
     * Zero means normal reading; any non-zero value marks a missed or added reading.
     */
    public int dp_message;			//dp_message ：非0 有漏读或者增读
    public ArrayList<Syll> sylls;	//音节
    public String symbol;			//符号
}
