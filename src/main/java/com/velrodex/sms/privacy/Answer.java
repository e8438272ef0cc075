/*
 * Holds a result made of a status, one chosen answer and a list of draft answers, built either
 * through the constructor or step by step through the nested builder. Each builder setter returns
 * the same builder so calls chain, and build() passes whatever has been set so far, leaving unset
 * fields null.
 */
package com.velrodex.sms.privacy;

import java.util.List;

public class Answer {

    private final AnswerStatus status;
    private final String chosenAnswer;
    private final List<String> draftAnswers;

    public Answer(AnswerStatus status, String chosenAnswer, List<String> draftAnswers) {
        this.status = status;
        this.chosenAnswer = chosenAnswer;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getDraftAnswers.
        this.draftAnswers = draftAnswers;
    }

    public String getChosenAnswer() {
        return chosenAnswer;
    }

    public List<String> getDraftAnswers() {
        return draftAnswers;
    }

    public AnswerStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "status=" + status +
                ", chosenAnswer='" + chosenAnswer + '\'' +
                ", draftAnswers=" + draftAnswers +
                '}';
    }


    public static final class AnswerBuilder {
        private AnswerStatus status;
        private String chosenAnswer;
        private List<String> draftAnswers;

        /**
         * The private constructor makes builder() the only way to get a builder from outside.
         */
        private AnswerBuilder() {
        }

        public static AnswerBuilder builder() {
            return new AnswerBuilder();
        }


        public Answer build() {
            return new Answer(status, chosenAnswer, draftAnswers);
        }

        public AnswerBuilder setChosenAnswer(String chosenAnswer) {
            this.chosenAnswer = chosenAnswer;
            return this;
        }

        public AnswerBuilder setDraftAnswers(List<String> draftAnswers) {
            this.draftAnswers = draftAnswers;
            return this;
        }

        public AnswerBuilder setStatus(AnswerStatus status) {
            this.status = status;
            return this;
        }
    }
}
