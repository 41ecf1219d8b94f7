Window id=186 x=250 y=120 w=300 h=160 flags=128 {
  CheckBoxItem id=10 x=10 y=10 w=130 h=40 text="属性系"
  CheckBoxItem id=11 x=160 y=10 w=130 h=40 text="技能系"
  BitmapItem id=13 x=10 y=60 w=130 h=36 text="说明"
  BitmapItem id=14 x=160 y=60 w=130 h=36 text="说明"
  ActionHandler3 id=111 x=100 y=110 w=100 h=40 text="确定"
}
