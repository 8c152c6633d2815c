/*
 * Holds one answer's id, content and flag; there are no setters, so only reflective parsing fills
 * the fields.
 */
package tv.huan.fitness.bean;

/**
 * One answer of a QuestionInfo; its flag goes into the answer string sent to create the plan.
 */
public class Answers {
    private String answerId;
    private String content;
    private String flag;

    public String getAnswerId() {
        return answerId;
    }

    public String getContent() {
        return content;
    }

    public String getFlag() {
        return flag;
    }
}
