Window id=91 x=0 y=40 w=200 h=260 {
  ActionHandler3 id=1 x=10 y=10 w=85 h=40 text="角色"
  ActionHandler3 id=3 x=105 y=10 w=85 h=40 text="属性"
  ActionHandler3 id=4 x=10 y=60 w=85 h=40 text="技能"
  ActionHandler3 id=6 x=105 y=60 w=85 h=40 text="国家"
  ActionHandler3 id=7 x=10 y=110 w=85 h=40 text="帮会"
  ActionHandler3 id=8 x=105 y=110 w=85 h=40 text="家族"
  ActionHandler3 id=10 x=10 y=160 w=85 h=40 text="设置"
  ActionHandler3 id=11 x=105 y=160 w=85 h=40 text="好友"
  ActionHandler3 id=13 x=10 y=210 w=85 h=40 text="更多"
  ActionHandler3 id=31 x=105 y=210 w=85 h=40 text="关闭"
}
