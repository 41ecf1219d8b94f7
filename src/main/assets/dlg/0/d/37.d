Window id=37 x=60 y=20 w=680 h=440 tag=hex: {
  PanelNode id=10 x=0 y=0 w=680 h=380 {
    PanelNode id=30 x=10 y=10 w=660 h=30 {
      CheckBoxItem id=1 x=0 y=0 w=150 h=28 text="原地"
      CheckBoxItem id=2 x=160 y=0 w=150 h=28 text="小范围"
      CheckBoxItem id=3 x=320 y=0 w=150 h=28 text="中范围"
      CheckBoxItem id=4 x=480 y=0 w=150 h=28 text="大范围"
    }
    PanelNode id=29 x=10 y=45 w=660 h=30 {
      CheckBoxItem id=1 x=0 y=0 w=150 h=28 text="自动攻击"
      CheckBoxItem id=2 x=160 y=0 w=150 h=28 text="自动守护"
      CheckBoxItem id=3 x=320 y=0 w=150 h=28 text="辅助技能"
    }
    PanelNode id=31 x=10 y=80 w=660 h=64 {
      CheckBoxItem id=1 x=0 y=0 w=70 h=28 text="30%"
      CheckBoxItem id=2 x=75 y=0 w=70 h=28 text="50%"
      CheckBoxItem id=3 x=150 y=0 w=70 h=28 text="70%"
      CheckBoxItem id=4 x=225 y=0 w=70 h=28 text="90%"
      TextBox id=9 x=300 y=0 w=60 h=28
      CheckBoxItem id=5 x=0 y=32 w=70 h=28 text="30%"
      CheckBoxItem id=6 x=75 y=32 w=70 h=28 text="50%"
      CheckBoxItem id=7 x=150 y=32 w=70 h=28 text="70%"
      CheckBoxItem id=8 x=225 y=32 w=70 h=28 text="90%"
      TextBox id=10 x=300 y=32 w=60 h=28
      CheckBoxItem id=11 x=400 y=0 w=150 h=28 text="自动选怪"
    }
    PanelNode id=32 x=10 y=150 w=660 h=64 {
      CheckBoxItem id=1 x=0 y=0 w=100 h=28 text="自动吃药"
      CheckBoxItem id=2 x=105 y=0 w=100 h=28 text="保持守护"
      CheckBoxItem id=3 x=210 y=0 w=100 h=28 text="拾取"
      CheckBoxItem id=4 x=315 y=0 w=55 h=28 text="白"
      CheckBoxItem id=5 x=375 y=0 w=55 h=28 text="绿"
      CheckBoxItem id=6 x=435 y=0 w=55 h=28 text="蓝"
      CheckBoxItem id=7 x=495 y=0 w=55 h=28 text="紫"
      CheckBoxItem id=8 x=555 y=0 w=55 h=28 text="橙"
      CheckBoxItem id=9 x=0 y=32 w=100 h=28 text="材料"
      CheckBoxItem id=11 x=105 y=32 w=100 h=28 text="拾取全部"
      CheckBoxItem id=15 x=315 y=32 w=100 h=28 text="近"
      CheckBoxItem id=14 x=420 y=32 w=100 h=28 text="中"
      CheckBoxItem id=13 x=525 y=32 w=100 h=28 text="远"
    }
    TextDlgItem id=50 x=10 y=220 w=200 h=24 text="主攻技能" color=#FFD700
    PanelNode id=33 x=10 y=246 w=660 h=30
    TextDlgItem id=51 x=10 y=280 w=200 h=24 text="辅助技能" color=#FFD700
    PanelNode id=34 x=10 y=306 w=660 h=30 {
      CheckBoxItem id=1 x=0 y=0 w=70 h=28 text="30%"
      CheckBoxItem id=2 x=75 y=0 w=70 h=28 text="50%"
      CheckBoxItem id=3 x=150 y=0 w=70 h=28 text="70%"
      CheckBoxItem id=4 x=225 y=0 w=70 h=28 text="90%"
      TextBox id=5 x=300 y=0 w=60 h=28
      CheckBoxItem id=6 x=400 y=0 w=100 h=28 text="无"
    }
    PanelNode id=35 x=10 y=340 w=660 h=30 {
      CheckBoxItem id=1 x=0 y=0 w=120 h=28 text="宠物技能"
      CheckBoxItem id=2 x=130 y=0 w=120 h=28 text="技能切换"
      CheckBoxItem id=3 x=260 y=0 w=120 h=28 text="无"
    }
  }
  BitmapItem id=46 x=120 y=392 w=130 h=40 text="开始挂机"
  BitmapItem id=45 x=275 y=392 w=130 h=40 text="停止挂机"
  BitmapItem id=100 x=430 y=392 w=130 h=40 text="说明"
}
