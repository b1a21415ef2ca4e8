/*
 * Lists the background categories that a background icon entry can be tagged with.
 */
package mobi.alriro.mycollage.resource;

public enum BgResType {
	COLOR,IMAGE,TILE,MAGBG,WATERCOLOR,LOVE,MOUTH,EMOJI,UNICORN,LOVEDAY,EASTER,HALLOWEEN,HALLOWEEN_S,
	CHRISTMAS,CHRISTMAS_S,NEwYEAR,VALENTINE_1,VALENTINE_2,MOTHERSDAY,TKS_DAY

}
