package com.quavinia.bslive;

import com.obdevan.live.data.ChannelGroup;
import com.obdevan.live.model.FavoriteEntry;

import java.util.ArrayList;

class FavoriteLoader implements Runnable {
	final LauchActivity activity;

	FavoriteLoader(LauchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList temp = this.activity.channelData.getGroups();
		String favString = LauchActivity.getFavoriteString(this.activity,
				"favorite_flag", "favor");
		if (favString.equals("favor"))
			return;

		String[] infos = favString.split("#");
		if ((infos == null) || (infos.length <= 0))
			return;

		for (int i = 0; i < infos.length; i++) {
			FavoriteEntry entry = new FavoriteEntry();
			boolean isFavoriteFound = false;
			String info = infos[i];
			String[] subInfos = info.split(",");
			String channelId = subInfos[0];
			if (channelId.equals(""))
				continue;
			if ((subInfos.length < 3) || (subInfos[2] == null)
					|| (subInfos[2].equals("")))
				continue;

			ChannelGroup cGroup = null;
			try {
				int cindex = Integer.parseInt(subInfos[0]);
				int index = Integer.parseInt(subInfos[1]);
				cGroup = ((ChannelGroup) ((ChannelGroup) temp.get(cindex))
						.getChildren().get(index));
				if (subInfos[2].equals(cGroup.getId()))
					;
				else
					cGroup = null;
			} catch (Exception e) {
				e.printStackTrace();
				cGroup = null;
			}
			if (cGroup == null) {
				// stored indexes are stale: search all groups for the channel id
				for (int k = 0; k < temp.size(); k++) {

					for (int j = 0; j < ((ChannelGroup) temp.get(k)).getChildren()
							.size(); j++) {
						if (!subInfos[2].equals(((ChannelGroup) ((ChannelGroup) temp.get(k))
								.getChildren().get(j)).getId()))
							continue;

						this.activity.pendingFavorite = ((ChannelGroup) ((ChannelGroup) temp
								.get(k)).getChildren().get(j));
						entry.setGroupIndex(k);
						entry.setChannelIndex(j);
						entry.setChannelId(subInfos[2]);
						this.activity.favoriteInfos.add(entry);
						isFavoriteFound = true;
						break;
					}
					if (isFavoriteFound)
						break;
				}

			} else {
				this.activity.pendingFavorite = cGroup;
				entry.setGroupIndex(Integer.parseInt(subInfos[0]));
				entry.setChannelIndex(Integer.parseInt(subInfos[1]));
				entry.setChannelId(subInfos[2]);
				this.activity.favoriteInfos.add(entry);
			}
			this.activity.favoritePrograms
					.add(this.activity.pendingFavorite);
		}
	}
}
