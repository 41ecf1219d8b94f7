package com.SybeNex.mGame;

/**
 * Plain holder grouping a container, views, an item and two labels.
 */
final class SkillSlot
  {
	Container host;
	ButtonGroup view;
	ActionHandler3 item;
	TextLabel dataA;
	TextLabel dataB;
	ButtonGroup viewB;
  };
