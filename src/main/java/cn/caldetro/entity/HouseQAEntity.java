/*
 * Plain holder for one question-and-answer entry on a new house: an int id plus the name, time,
 * question and answer text. No defaults are set, so each string stays null until its setter runs.
 */
package cn.caldetro.entity;

/**
 * 新房问答
 */
public class HouseQAEntity {

	private int id;
	private String name;
	private String time;
	private String questions;
	private String answers;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getQuestions() {
		return questions;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}
}
