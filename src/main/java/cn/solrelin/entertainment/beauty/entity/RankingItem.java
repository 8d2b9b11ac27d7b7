/*
 * Holds one ranking row as the strings read from the ranking feed, plus a flag that RankingAdapter
 * combines with the rank to choose the row's background.
 */
package cn.solrelin.entertainment.beauty.entity;

/**
 * 排行榜中的一行
 */
public class RankingItem {
	// 从空串开始，解析器会把名字分段追加上来
	private String name = "";
	private String score;
	private String ranking;
	// 是否是玩家自己
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
