Window id=22 x=0 y=0 w=800 h=480 {
  ActionHandler3 id=30 x=10 y=4 w=66 h=36 text="合成"
  ActionHandler3 id=31 x=80 y=4 w=66 h=36 text="强化"
  ActionHandler3 id=32 x=150 y=4 w=66 h=36 text="镶嵌"
  ActionHandler3 id=33 x=220 y=4 w=66 h=36 text="铸魂"
  ActionHandler3 id=34 x=290 y=4 w=66 h=36 text="洗炼"
  ActionHandler3 id=35 x=360 y=4 w=66 h=36 text="其它"
  TextDlgItem id=2 x=440 y=4 w=110 h=20 color=#FFD700
  TextDlgItem id=4 x=440 y=24 w=110 h=20 color=#C0C0C0
  TextDlgItem id=5 x=560 y=4 w=110 h=20 color=#C0C0C0
  ActionHandler3 id=60 x=680 y=4 w=110 h=36 touch=0
  ActionHandler3 id=21 x=20 y=60 w=72 h=72
  ActionHandler3 id=26 x=100 y=60 w=72 h=72
  ActionHandler3 id=22 x=180 y=60 w=72 h=72
  ActionHandler3 id=25 x=20 y=140 w=72 h=72
  ActionHandler3 id=20 x=100 y=140 w=72 h=72
  ActionHandler3 id=28 x=180 y=140 w=72 h=72
  ActionHandler3 id=27 x=20 y=220 w=72 h=72
  ActionHandler3 id=23 x=100 y=220 w=72 h=72
  ActionHandler3 id=24 x=180 y=220 w=72 h=72
  ActionHandler3 id=19 x=100 y=300 w=80 h=40 visible=0
  TextDlgItem id=9 x=20 y=350 w=400 h=24 color=#FFFFFF
  BitmapItem id=6 x=180 y=300 w=80 h=40 text="锻造"
  BitmapItem id=7 x=270 y=90 w=20 h=20 touch=0
  BitmapItem id=55 x=270 y=120 w=20 h=20 touch=0
  ActionHandler3 id=104 x=270 y=150 w=20 h=20 touch=0
  ListDialogItem id=8 x=440 y=60 w=350 h=400 column=5
  PanelNode id=10 x=20 y=380 w=400 h=90 {
    TextDlgItem id=1 x=0 y=0 w=400 h=24 color=#FFFFFF
    TextDlgItem id=2 x=0 y=28 w=400 h=24 color=#FFFFFF
    TextDlgItem id=3 x=0 y=56 w=400 h=24 color=#FFFFFF
  }
  PanelNode id=100 x=20 y=380 w=400 h=90 visible=0 {
    TextDlgItem id=2 x=0 y=0 w=62 h=40 color=#FFFFFF
    TextDlgItem id=4 x=66 y=0 w=62 h=40 color=#FFFFFF
    TextDlgItem id=5 x=132 y=0 w=62 h=40 color=#FFFFFF
    TextDlgItem id=18 x=198 y=0 w=62 h=40 color=#FFFFFF
    TextDlgItem id=20 x=264 y=0 w=62 h=40 color=#FFFFFF
    TextDlgItem id=23 x=330 y=0 w=62 h=40 color=#FFFFFF
    TextDlgItem id=24 x=0 y=44 w=62 h=40 color=#FFFFFF
    TextDlgItem id=25 x=66 y=44 w=62 h=40 color=#FFFFFF
    DrawDialogItem id=21 x=132 y=44 w=62 h=40 color=#3CB371
    ActionHandler3 id=61 x=198 y=44 w=62 h=40
    ActionHandler3 id=60 x=264 y=44 w=62 h=40
  }
  TabDialog id=101 x=20 y=60 w=400 h=300 visible=0 spans=80,80,80,80,80 {
    Window id=1 x=0 y=30 w=400 h=270 {
      ActionHandler3 id=70 x=0 y=0 w=62 h=40
      ActionHandler3 id=71 x=66 y=0 w=62 h=40
      ActionHandler3 id=72 x=132 y=0 w=62 h=40
      ActionHandler3 id=73 x=198 y=0 w=62 h=40
      ActionHandler3 id=74 x=264 y=0 w=62 h=40
      ActionHandler3 id=75 x=330 y=0 w=62 h=40
      TextDlgItem id=76 x=0 y=44 w=62 h=40 color=#FFFFFF
      TextDlgItem id=77 x=66 y=44 w=62 h=40 color=#FFFFFF
      BitmapItem id=79 x=132 y=44 w=62 h=40
    }
    Window id=2 x=0 y=30 w=400 h=270 {
      ActionHandler3 id=80 x=0 y=0 w=62 h=40
      ActionHandler3 id=81 x=66 y=0 w=62 h=40
      ActionHandler3 id=82 x=132 y=0 w=62 h=40
      ActionHandler3 id=83 x=198 y=0 w=62 h=40
      ActionHandler3 id=84 x=264 y=0 w=62 h=40
      ActionHandler3 id=85 x=330 y=0 w=62 h=40
      ActionHandler3 id=1 x=0 y=44 w=62 h=40
      ActionHandler3 id=2 x=66 y=44 w=62 h=40
      ActionHandler3 id=3 x=132 y=44 w=62 h=40
      ActionHandler3 id=4 x=198 y=44 w=62 h=40
      ActionHandler3 id=5 x=264 y=44 w=62 h=40
      ActionHandler3 id=11 x=330 y=44 w=62 h=40
      ActionHandler3 id=12 x=0 y=88 w=62 h=40
      ActionHandler3 id=13 x=66 y=88 w=62 h=40
      ActionHandler3 id=14 x=132 y=88 w=62 h=40
      ActionHandler3 id=15 x=198 y=88 w=62 h=40
      TextDlgItem id=86 x=264 y=88 w=62 h=40 color=#FFFFFF
      TextDlgItem id=87 x=330 y=88 w=62 h=40 color=#FFFFFF
      BitmapItem id=89 x=0 y=132 w=62 h=40
    }
    Window id=3 x=0 y=30 w=400 h=270 {
      ActionHandler3 id=91 x=0 y=0 w=62 h=40
      ActionHandler3 id=93 x=66 y=0 w=62 h=40
      TextDlgItem id=92 x=132 y=0 w=62 h=40 color=#FFFFFF
      TextDlgItem id=94 x=198 y=0 w=62 h=40 color=#FFFFFF
      TextDlgItem id=95 x=264 y=0 w=62 h=40 color=#FFFFFF
      TextDlgItem id=96 x=330 y=0 w=62 h=40 color=#FFFFFF
      BitmapItem id=97 x=0 y=44 w=62 h=40
      PanelNode id=101 x=0 y=180 w=400 h=80 {
        ActionHandler3 id=93 x=0 y=0 w=62 h=40
        ActionHandler3 id=95 x=66 y=0 w=62 h=40
        CheckBoxItem id=98 x=132 y=0 w=100 h=40 text="自动购买"
        CheckBoxItem id=99 x=236 y=0 w=100 h=40
        TextDlgItem id=94 x=0 y=44 w=400 h=24 color=#C0C0C0
      }
    }
    Window id=4 x=0 y=30 w=400 h=270 {
      ActionHandler3 id=101 x=0 y=0 w=62 h=40
      TextDlgItem id=102 x=66 y=0 w=62 h=40 color=#FFFFFF
      TextDlgItem id=103 x=132 y=0 w=62 h=40 color=#FFFFFF
      BitmapItem id=104 x=198 y=0 w=62 h=40
      TextDlgItem id=105 x=264 y=0 w=62 h=40 color=#FFFFFF
    }
    Window id=5 x=0 y=30 w=400 h=270 {
      ActionHandler3 id=111 x=0 y=0 w=62 h=40
      TextDlgItem id=112 x=66 y=0 w=62 h=40 color=#FFFFFF
      TextDlgItem id=113 x=132 y=0 w=62 h=40 color=#FFFFFF
      TextDlgItem id=114 x=198 y=0 w=62 h=40 color=#FFFFFF
      BitmapItem id=115 x=264 y=0 w=62 h=40
    }
  }
}
