/*
 * Holds a list of items and a sparse map of user information keyed by each user's code, and
 * answers lookups by position or identifier. The value returned by getTotalCount acts as the item
 * identifier throughout, for lookup, for inserting new items and for attaching replies. addItem
 * puts single items at the front, while mergeFrom appends another list-type model's items at the
 * end and merges its users, overwriting entries with the same code. addReply finds the target
 * item, prepends the reply and bumps that item's share count in its stats.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.util.SparseArray;

import com.evtanix.android.lgt.ContentClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class LgtDataModel {
	
	public static final String TAG = "LgtDataModel";

	//数据类型，0代表列表
	public int type;

	//标题
	public String title;

	/**
	 * New single items go to index 0 and merged pages go to the end, so order runs from newest
	 * single additions to older pages.
	 */
	public List<LgtItem> items;

	/**
	 * Can be the very SparseArray passed to addUserInfos2 when none was held before, so later puts
	 * here also change the caller's array.
	 */
	public SparseArray<UserInfo2> userInfos;
	
	/**
	 * 获取item数量
	 */
	public int getItemCount(){
		if(null != items){
			return items.size();
		}
		return 0;
	}
	/**
	 * 获取userid对应昵称
	 * @param userid
	 */
	public String getNicknameById(int userid){
		if(userInfos != null){
			UserInfo2 users = userInfos.get(userid);
			if(users != null){
				return users.getTitle();
			}
		}
		return null;
	}
	
	/**
	 * 按照item的idcode查找item
	 * @param itemid
	 */
	public LgtItem findItemById(int itemid){
		if(null != items){
			for(LgtItem item : items){
				// Linear scan; with duplicate identifiers the first match in list order wins.
				if(item.getTotalCount() == itemid){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取对应位置的item
	 * @param position
	 */
	public LgtItem getItemAt(int position){
		if(null != items && position >=0 && position < items.size()){
			return items.get(position);
		}
		return null;
	}
	
	public int indexOfItemById(int itemid){
		if(null != items){
			int size = items.size();
			LgtItem item = null;
			for(int i=0;i<size;i++){
				item = items.get(i);
				if(item != null){
					// Same match rule as findItemById, but null entries are skipped and -1 is
					// returned when nothing matches or there is no list.
					if(item.getTotalCount() == itemid){
						return i;
					}
				}
			}
		}
		return -1;
	}
	public UserInfo2 getUserInfo(int userid){
		if(null != userInfos){
			return userInfos.get(userid);
		}
		return null;
	}
	public void setType(int type){
		this.type = type;
	}
	public void setItems(List<LgtItem> items){
		this.items = items;
	}
	public List<LgtItem> getItems(){
		return this.items;
	}
	public void clear(){
		// Empties the collections in place rather than replacing them, so anyone holding the same
		// list or array also sees it emptied.
		if(items != null){
			items.clear();
		}
		if(userInfos != null){
			userInfos.clear();
		}
	}
	/**
	 * 添加userinfo<p>
	 * 如果已经有userinfo数据则覆盖
	 * @param userInfos
	 */
	public void addUserInfos2(SparseArray<UserInfo2> userInfos){
		if(userInfos == null)return;
		if(this.userInfos == null){
			// The argument is adopted as is, without copying.
			this.userInfos = userInfos;
		}else{
			UserInfo2 userinfo = null;
			int size = userInfos.size();
			for(int i=0;i<size;i++){
				userinfo = userInfos.valueAt(i);
				if(userinfo != null){
					// Entries are keyed by getCode, so an incoming user replaces any existing one
					// with the same code.
					this.userInfos.put(userinfo.getCode(), userinfo);
					Logger2.i(TAG, "addUserInfos():userid="+userinfo.getCode()+", nickname="+userinfo.getTitle());
				}else{
					Logger2.i(TAG, "addUserInfos():userinfo is null,add failed!");
				}
			}
		}
	}
	public int getType(){
		return this.type;
	}
	public String getTitle(){
		return this.title;
	}
	
	private SpannableString buildReplyText(LgtItem.Comment comment){
		StringBuilder text = new StringBuilder();
		int commentStatus = comment.getState();
		String nickname = comment.getNickname();
		if(nickname == null){
			nickname = comment.getUserId()+"";
		}
		if(nickname == null){
			return null;
		}
		// State 0 renders "nickname : text"; any other state renders "nickname 回复 target : text".
		// In both cases the nickname is clickable.
		if(commentStatus == 0){
			text.append(nickname).append(" : ").append(comment.getText());
			SpannableString spanContent = new SpannableString(text.toString());
			spanContent.setSpan(new ContentClickableSpan(), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spanContent;
		}else{
			// The reply target's display text comes from getAvatar, falling back to getReplyCount
			// turned into a string.
			String replyuid = comment.getAvatar();
			if(replyuid == null){
				replyuid = comment.getReplyCount()+"";
			}
			if(replyuid == null){
				return null;
			}
			text.append(nickname).append(" 回复 ").append(replyuid).append(" : ").append(comment.getText());
			SpannableString spanContent = new SpannableString(text.toString());
			spanContent.setSpan(new ContentClickableSpan(), 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			//+4是" 回复 "字符串的长度
			spanContent.setSpan(new ContentClickableSpan(), nickname.length()+4, nickname.length()+4+replyuid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spanContent;
		}
	}
	
	public SparseArray<UserInfo2> getUserInfos(){
		return this.userInfos;
	}
	/**
	 * 添加一个userinfo
	 * @param userinfo
	 */
	public void addUserInfo(UserInfo2 userinfo){
		if(userinfo != null){
			if(userInfos == null){
				userInfos = new SparseArray<UserInfo2>();
			}
			userInfos.put(userinfo.getCode(), userinfo);
		}
	}
	
	public List<LgtItem.Comment> getReplies(int sn){
		LgtItem item = findItemById(sn);
		if(item != null){
			return item.getComments();
		}
		return null;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public void addItem(LgtItem item){
		// Items whose identifier is zero or negative are ignored; accepted ones are put at the
		// front of the list.
		if(item != null && item.getTotalCount() > 0){
			if(this.items == null){
				this.items = new ArrayList<LgtItem>();
			}
			this.items.add(0, item);
		}
	}
	/**
	 * 添加回复，把回复加到对应item的评论列表中
	 * @param reply
	 */
	public void addReply(LgtItem.Comment reply){
		// A reply needs a positive target identifier, taken from getLikeCount, and a positive
		// getCommentId; it is then attached to the item whose getTotalCount equals that target.
		if(reply != null && reply.getLikeCount()>0 && reply.getCommentId()>0){
			LgtItem replyto = findItemById(reply.getLikeCount());
			if(replyto != null){
				List<LgtItem.Comment> comments = replyto.getComments();
				if(comments == null){
					// When the item has no comment list yet, the reply is wrapped in a new list
					// handed to addComments instead of being added in place.
					List<LgtItem.Comment> tmp = new ArrayList<LgtItem.Comment>();
					tmp.add(0, reply);
					replyto.addComments(tmp);
				}else{
					comments.add(0, reply);
				}
				LgtItem.CommentStats stats = replyto.getStats();
				if(stats == null){
					// Fresh stats start with favorites set to the item's identifier value and zero
					// shares, so the first reply leaves shares at 1; existing stats with 3 shares
					// go to 4.
					stats = new LgtItem.CommentStats();
					stats.setFavorites(replyto.getTotalCount());
					stats.setShares(0);
				}
				stats.setShares(stats.getShares() + 1);
				replyto.setStats(stats);
				replyto.updateVisibleComments(replyto.getCommentCount());
				replyto.setDisplayMode(7);
			}
		}
	}
	
	public void mergeFrom(LgtDataModel another){
		// Only list-type models (type 0) are merged; any other type is ignored.
		if(another != null && another.getType() == 0){// 合并列表数据
			appendData(another.getItems(), another.getUserInfos());
		}
	}
	private void appendData(List<LgtItem> items, SparseArray<UserInfo2> userInfos){
		//追加
		if(items != null){
			if(this.items == null){
				this.items = new ArrayList<LgtItem>();
			}
			// Items are appended without de-duplication, so identifiers can repeat and the lookups
			// then return the earlier entry.
			this.items.addAll(items);
		}
		//合并UserInfo
		if(userInfos != null && userInfos.size()>0){
			addUserInfos2(userInfos);
		}
	}
}
