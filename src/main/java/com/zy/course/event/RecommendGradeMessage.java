/*
 * Carries a grade value fixed at construction and exposed read-only.
 */
package com.zy.course.event;

public class RecommendGradeMessage {
  private int grade;

  public RecommendGradeMessage(int grade) {
    this.grade = grade;
  }

  public int getGrade() {
    return grade;
  }
}
