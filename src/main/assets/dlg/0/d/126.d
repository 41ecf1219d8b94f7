Window id=126 x=740 y=200 w=60 h=60 {
  ActionHandler3 id=126 x=0 y=0 w=60 h=60 text="私聊"
}
