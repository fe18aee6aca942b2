/*
 * Adds a return code and total score to Result; toString joins both into one labelled line.
 */
package com.galvevio.course.service.net.bean.xunfei;

public class FinalResult extends Result{
    public int ret;						//返回值
    public float total_score;			//总分

    @Override
    public String toString() {
        String str = "";
        str += "返回值：" + ret + "，总分：" + total_score;

        return str;
    }
}
