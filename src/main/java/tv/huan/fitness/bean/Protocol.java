/*
 * Read-only pair of a title and its body content.
 */
package tv.huan.fitness.bean;

public class Protocol {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
