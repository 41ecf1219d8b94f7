Window id=141 x=60 y=30 w=680 h=420 {
  PanelNode id=1 x=0 y=0 w=330 h=420 {
    PanelNode id=3 x=0 y=0 w=330 h=340 {
      PanelNode id=1 x=0 y=0 w=330 h=50 {
        CheckBoxItem id=1 x=4 y=10 w=30 h=30
        ActionHandler3 id=2 x=38 y=5 w=40 h=40
        TextDlgItem id=3 x=82 y=4 w=110 h=20 color=#FFD700
        TextDlgItem id=4 x=82 y=26 w=110 h=20 color=#FFFFFF
        TextDlgItem id=5 x=196 y=4 w=130 h=20 color=#C0C0C0
        TextDlgItem id=6 x=196 y=26 w=40 h=20 text="剩余" color=#C0C0C0
        TextDlgItem id=7 x=240 y=26 w=86 h=20 color=#80FF80
      }
    }
    CheckBoxItem id=7 x=4 y=350 w=70 h=30 text="全选"
    BitmapItem id=4 x=80 y=346 w=76 h=40 text="删除"
    BitmapItem id=5 x=162 y=346 w=80 h=40 text="全部提取"
    BitmapItem id=6 x=248 y=346 w=76 h=40 text="写信"
  }
  ActionHandler3 id=104 x=4 y=390 w=100 h=26 text="刷新"
  PanelNode id=2 x=340 y=0 w=340 h=420 {
    TextDlgItem id=1 x=4 y=8 w=70 h=30 text="收件人" color=#FFFFFF
    TextBox id=2 x=78 y=4 w=200 h=36 mode=1
    TextBox id=3 x=78 y=44 w=200 h=36 mode=1
    TextBox id=4 x=4 y=84 w=330 h=120 mode=17
    ActionHandler3 id=25 x=4 y=210 w=60 h=60
    ActionHandler3 id=26 x=70 y=210 w=60 h=60
    ActionHandler3 id=27 x=136 y=210 w=60 h=60
    ActionHandler3 id=28 x=202 y=210 w=60 h=60
    TextDlgItem id=5 x=4 y=282 w=50 h=30 text="金额" color=#E2B160
    TextBox id=13 x=58 y=278 w=120 h=36 mode=1 text="0"
    CheckBoxItem id=9 x=4 y=320 w=100 h=30 text="付费"
    CheckBoxItem id=10 x=110 y=320 w=110 h=30 text="对方付费"
    CheckBoxItem id=11 x=226 y=320 w=100 h=30 text="免费" checked=1
    BitmapItem id=14 x=4 y=360 w=80 h=44 text="发送"
    BitmapItem id=15 x=90 y=360 w=80 h=44 text="提取" visible=0
    BitmapItem id=16 x=176 y=360 w=80 h=44 text="清空"
    BitmapItem id=50 x=262 y=360 w=74 h=44 text="关闭"
  }
}
