Window id=185 x=570 y=195 w=230 h=40 {
  ActionHandler3 id=1 x=0 y=0 w=70 h=40 text="职业"
  ActionHandler3 id=2 x=75 y=0 w=70 h=40 text="请求"
  ActionHandler3 id=3 x=150 y=0 w=70 h=40
}
