package ir.eldetro.models;

/**
 * A support ticket and its answer. An unanswered ticket carries the text "null" or "" as answer.
 */
public class Ticket {
    private int id;
    private String question, answer, questionDate, answerDate;

    public Ticket (int id, String question, String answer, String questionDate, String answerDate) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.questionDate = questionDate;
        this.answerDate = answerDate;
    }

    public String getQuestion () {
        return question;
    }

    public String getAnswer () {
        return answer;
    }

    public String getQuestionDate () {
        return questionDate;
    }

    public String getAnswerDate () {
        return answerDate;
    }
}
