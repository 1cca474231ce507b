package com.tencent.tcic;

/**
 * Factory handed to the browser engine's extension for the page's native-widget tags
 * (TCICClassroomContainer registers "tcic-video"). The engine builds each widget through its own
 * factory interface; without an engine core (the extension is null) registration never happens
 * and TCICRenderFlags.sameLayerRenderFallback is set instead, so this holds no members.
 */
public class EmbeddedWidgetHandler {
}
