/*
 * Read-only question with two titles, text, a picture and its offered Answers. The one writable
 * slot holds the chosen answer, which stays null until setAnswer is called.
 */
package tv.huan.fitness.bean;

import java.util.List;

/**
 * answers stays a typed List so Gson builds Answers items, not maps. answer is set by the client.
 */
public class QuestionInfo {
    private String questionId;
    private String title;
    private String questTitle;
    private String content;
    private String pictureUrl;
    private List<Answers> answers;
    private Answers answer;

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestTitle() {
        return questTitle;
    }

    public String getContent() {
        return content;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Null if the reply had no answers key; the field itself is returned, so changes to the list
     * reach this object.
     */
    public List<Answers> getAnswers() {
        return answers;
    }

    public Answers getAnswer() {
        return answer;
    }

    public void setAnswer(Answers answer) {
        this.answer = answer;
    }
}
