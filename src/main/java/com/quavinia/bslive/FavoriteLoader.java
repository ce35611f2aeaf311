/*
 * Rebuilds the activity's favourites from a stored string of entries separated by "#", each entry
 * holding a group index, a channel index and a channel name separated by commas. For each entry it
 * first tries the stored indexes and keeps the channel only if its name still matches; otherwise
 * it searches every group for the name. A matched channel goes into favoritePrograms through
 * pendingFavorite, and its indexes and name into favoriteInfos, so both lists grow together.
 * MainHandler runs it right after loadChannelData, so channelData must already be loaded.
 */
package com.quavinia.bslive;

import com.obdevan.live.bean.FavoriteInfo;
import com.obdevan.live.model.ChannelGroup;

import java.util.ArrayList;

class FavoriteLoader implements Runnable {
	final LauchActivity activity;

	FavoriteLoader(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList temp = this.activity.channelData.getGroups();
		String favString = this.activity.getFavoriteString(
				"favorite_flag", "favor");
		// "favor" is the default passed in, so getting it back means no favourites were saved.
		if (favString.equals("favor"))
			return;

		String[] infos = favString.split("#");
		if ((infos == null) || (infos.length <= 0))
			return;

		for (int i = 0; i < infos.length; i++) {
			FavoriteInfo entry = new FavoriteInfo();
			boolean isFavoriteFound = false;
			String info = infos[i];
			String[] subInfos = info.split(",");
			String channelId = subInfos[0];
			if (channelId.equals(""))
				continue;
			// An entry needs a non-empty third field, the name: for example, "2,5" is skipped
			// while "2,5,News" goes on.
			if ((subInfos.length < 3) || (subInfos[2] == null)
					|| (subInfos[2].equals("")))
				continue;

			ChannelGroup cGroup = null;
			try {
				int cindex = Integer.parseInt(subInfos[0]);
				int index = Integer.parseInt(subInfos[1]);
				cGroup = ((ChannelGroup) ((ChannelGroup) temp.get(cindex))
						.getItems().get(index));
				// An index pair that points at a differently named channel is treated like a
				// failed lookup and falls through to the name search.
				if (!subInfos[2].equals(cGroup.getName()))
					cGroup = null;
			} catch (Exception e) {
				e.printStackTrace();
				cGroup = null;
			}
			if (cGroup == null) {
				// stored indexes are stale: search all groups for the channel name, and drop a
				// favorite whose channel is gone
				for (int k = 0; k < temp.size(); k++) {

					for (int j = 0; j < ((ChannelGroup) temp.get(k)).getItems()
							.size(); j++) {
						if (!subInfos[2].equals(((ChannelGroup) ((ChannelGroup) temp.get(k))
								.getItems().get(j)).getName()))
							continue;

						this.activity.pendingFavorite = ((ChannelGroup) ((ChannelGroup) temp
								.get(k)).getItems().get(j));
						entry.setGroupIndex(k);
						entry.setChannelIndex(j);
						entry.setName(subInfos[2]);
						this.activity.favoriteInfos.add(entry);
						isFavoriteFound = true;
						break;
					}
					if (isFavoriteFound)
						break;
				}
				if (!isFavoriteFound)
					continue;

			} else {
				this.activity.pendingFavorite = cGroup;
				entry.setGroupIndex(Integer.parseInt(subInfos[0]));
				entry.setChannelIndex(Integer.parseInt(subInfos[1]));
				entry.setName(subInfos[2]);
				this.activity.favoriteInfos.add(entry);
			}
			// Reached from both branches; entries that are skipped have already left through
			// continue.
			this.activity.favoritePrograms
					.add(this.activity.pendingFavorite);
		}
	}
}
